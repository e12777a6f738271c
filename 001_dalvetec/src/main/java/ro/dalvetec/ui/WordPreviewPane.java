package ro.dalvetec.ui;

/**
 * The word preview pane.
 */
public class WordPreviewPane extends javax.swing.JPanel {
}
