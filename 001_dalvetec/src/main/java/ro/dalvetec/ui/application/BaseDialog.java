package ro.dalvetec.ui.application;

/**
 * The base dialog.
 */
public class BaseDialog extends javax.swing.JDialog {
}
