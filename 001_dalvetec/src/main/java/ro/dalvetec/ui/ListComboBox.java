package ro.dalvetec.ui;

/**
 * The list combo box.
 */
public class ListComboBox extends javax.swing.JComboBox {
}
