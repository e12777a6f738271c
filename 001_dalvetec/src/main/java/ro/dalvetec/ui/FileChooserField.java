package ro.dalvetec.ui;

/**
 * The file chooser field.
 */
public class FileChooserField extends javax.swing.JTextField {
}
