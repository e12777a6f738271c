package ro.dalvetec.ui.table;

/**
 * The string list table panel.
 */
public class StringListTablePanel extends javax.swing.JPanel {
}
