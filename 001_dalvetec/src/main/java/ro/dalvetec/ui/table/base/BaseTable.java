package ro.dalvetec.ui.table.base;

/**
 * The base table.
 */
public class BaseTable extends javax.swing.JTable {
}
