package ro.dalvetec.ui.application.action;

/**
 * The action menu item.
 */
public class ActionMenuItem extends javax.swing.JMenuItem {
}
