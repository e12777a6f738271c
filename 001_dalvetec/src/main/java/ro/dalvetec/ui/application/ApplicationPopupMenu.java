package ro.dalvetec.ui.application;

/**
 * The application popup menu.
 */
public class ApplicationPopupMenu extends javax.swing.JPopupMenu {
}
