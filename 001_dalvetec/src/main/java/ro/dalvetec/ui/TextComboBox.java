package ro.dalvetec.ui;

/**
 * The text combo box.
 */
public class TextComboBox extends javax.swing.JComboBox {
}
