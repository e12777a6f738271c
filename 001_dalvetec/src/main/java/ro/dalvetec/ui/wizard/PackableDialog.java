package ro.dalvetec.ui.wizard;

/**
 * The packable dialog.
 */
public class PackableDialog extends javax.swing.JDialog {
}
