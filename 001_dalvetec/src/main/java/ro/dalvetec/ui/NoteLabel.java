package ro.dalvetec.ui;

/**
 * The note label.
 */
public class NoteLabel extends javax.swing.JLabel {
}
