package ro.dalvetec.ui;

/**
 * The base tree.
 */
public class BaseTree extends javax.swing.JTree {
}
