package ro.dalvetec.ui.application.menu;

/**
 * The action menu.
 */
public class ActionMenu extends javax.swing.JMenu {
}
