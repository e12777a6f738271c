package ro.dalvetec.ui.application;

/**
 * The validation popup menu.
 */
public class ValidationPopupMenu extends javax.swing.JPopupMenu {
}
