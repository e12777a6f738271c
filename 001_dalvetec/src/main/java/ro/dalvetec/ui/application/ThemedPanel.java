package ro.dalvetec.ui.application;

/**
 * The themed panel.
 */
public class ThemedPanel extends javax.swing.JPanel {
}
