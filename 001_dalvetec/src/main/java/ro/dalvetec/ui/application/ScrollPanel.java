package ro.dalvetec.ui.application;

/**
 * The scroll panel.
 */
public class ScrollPanel extends javax.swing.JPanel {
}
