package ro.dalvetec.ui.application;

/**
 * The application table.
 */
public class ApplicationTable extends javax.swing.JTable {
}
