package ro.dalvetec.ui.treetable;

/**
 * The tree table.
 */
public class TreeTable extends javax.swing.JTable {
}
