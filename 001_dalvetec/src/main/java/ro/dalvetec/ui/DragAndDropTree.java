package ro.dalvetec.ui;

/**
 * The drag and drop tree.
 */
public class DragAndDropTree extends javax.swing.JTree {
}
