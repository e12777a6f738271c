package ro.dalvetec.ui;

/**
 * The section label.
 */
public class SectionLabel extends javax.swing.JLabel {
}
