package ro.dalvetec.ui.application;

/**
 * The password field.
 */
public class PasswordField extends javax.swing.JTextField {
}
