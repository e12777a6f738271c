package ro.dalvetec.ui.tree.actions;

/**
 * The base tree action.
 */
public class BaseTreeAction extends javax.swing.AbstractAction {
}
