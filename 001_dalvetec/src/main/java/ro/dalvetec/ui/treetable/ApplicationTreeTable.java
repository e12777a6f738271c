package ro.dalvetec.ui.treetable;

/**
 * The application tree table.
 */
public class ApplicationTreeTable extends javax.swing.JTable {
}
