package ro.dalvetec.ui.table;

/**
 * The abstract table panel.
 */
public class AbstractTablePanel extends javax.swing.JPanel {
}
