package ro.dalvetec.ui.application.action;

/**
 * The key stroke field.
 */
public class KeyStrokeField extends javax.swing.JTextField {
}
