package ro.dalvetec.ui;

/**
 * The history search field.
 */
public class HistorySearchField extends javax.swing.JTextField {
}
