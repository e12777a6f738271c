package ro.dalvetec.ui.dialog;

/**
 * The packable dialog.
 */
public class PackableDialog extends javax.swing.JDialog {
}
