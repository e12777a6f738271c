package ro.dalvetec.ui;

/**
 * The input url panel.
 */
public class InputUrlPanel extends javax.swing.JPanel {
}
