package ro.dalvetec.ui.application;

/**
 * The application combo box.
 */
public class ApplicationComboBox extends javax.swing.JComboBox {
}
