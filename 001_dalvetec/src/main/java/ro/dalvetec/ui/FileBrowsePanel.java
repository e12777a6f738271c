package ro.dalvetec.ui;

/**
 * The file browse panel.
 */
public class FileBrowsePanel extends javax.swing.JPanel {
}
