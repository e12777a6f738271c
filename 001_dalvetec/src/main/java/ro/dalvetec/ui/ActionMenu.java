package ro.dalvetec.ui;

/**
 * The action menu.
 */
public class ActionMenu extends javax.swing.JMenu {
}
