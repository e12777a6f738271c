package ro.dalvetec.ui;

/**
 * The question dialog.
 */
public class QuestionDialog extends javax.swing.JDialog {
}
