package ro.dalvetec.ui.application;

/**
 * The ok cancel dialog.
 */
public class OkCancelDialog extends javax.swing.JDialog {
}
