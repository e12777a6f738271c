package ro.dalvetec.ui.table;

/**
 * The properties table.
 */
public class PropertiesTable extends javax.swing.JTable {
}
