package ro.dalvetec.ui;

/**
 * The text popup menu.
 */
public class TextPopupMenu extends javax.swing.JPopupMenu {
}
