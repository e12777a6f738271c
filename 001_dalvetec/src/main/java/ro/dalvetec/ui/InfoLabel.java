package ro.dalvetec.ui;

/**
 * The info label.
 */
public class InfoLabel extends javax.swing.JLabel {
}
