package ro.dalvetec.ui.application;

/**
 * The action popup menu.
 */
public class ActionPopupMenu extends javax.swing.JPopupMenu {
}
