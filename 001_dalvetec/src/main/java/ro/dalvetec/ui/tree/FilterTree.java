package ro.dalvetec.ui.tree;

/**
 * The filter tree.
 */
public class FilterTree extends javax.swing.JTree {
}
