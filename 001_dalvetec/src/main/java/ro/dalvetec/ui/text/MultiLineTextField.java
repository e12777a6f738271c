package ro.dalvetec.ui.text;

/**
 * The multi line text field.
 */
public class MultiLineTextField extends javax.swing.JTextField {
}
