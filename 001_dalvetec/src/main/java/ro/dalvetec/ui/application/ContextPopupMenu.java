package ro.dalvetec.ui.application;

/**
 * The context popup menu.
 */
public class ContextPopupMenu extends javax.swing.JPopupMenu {
}
