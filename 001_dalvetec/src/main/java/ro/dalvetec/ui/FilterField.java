package ro.dalvetec.ui;

/**
 * The filter field.
 */
public class FilterField extends javax.swing.JTextField {
}
