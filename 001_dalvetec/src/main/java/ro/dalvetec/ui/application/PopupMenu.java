package ro.dalvetec.ui.application;

/**
 * The popup menu.
 */
public class PopupMenu extends javax.swing.JPopupMenu {
}
