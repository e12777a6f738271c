package ro.dalvetec.ui;

/**
 * The directory chooser field.
 */
public class DirectoryChooserField extends javax.swing.JTextField {
}
