package ro.dalvetec.ui.tree.actions;

/**
 * The tree node action.
 */
public class TreeNodeAction extends javax.swing.AbstractAction {
}
