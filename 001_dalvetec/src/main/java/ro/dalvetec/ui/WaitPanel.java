package ro.dalvetec.ui;

/**
 * The wait panel.
 */
public class WaitPanel extends javax.swing.JPanel {
}
