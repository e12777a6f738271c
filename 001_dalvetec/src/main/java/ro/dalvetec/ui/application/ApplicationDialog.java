package ro.dalvetec.ui.application;

/**
 * The application dialog.
 */
public class ApplicationDialog extends javax.swing.JDialog {
}
