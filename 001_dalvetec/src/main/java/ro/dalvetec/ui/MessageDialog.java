package ro.dalvetec.ui;

/**
 * The message dialog.
 */
public class MessageDialog extends javax.swing.JDialog {
}
