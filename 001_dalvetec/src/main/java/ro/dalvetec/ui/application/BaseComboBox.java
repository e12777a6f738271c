package ro.dalvetec.ui.application;

/**
 * The base combo box.
 */
public class BaseComboBox extends javax.swing.JComboBox {
}
