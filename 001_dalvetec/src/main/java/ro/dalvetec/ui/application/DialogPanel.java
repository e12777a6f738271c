package ro.dalvetec.ui.application;

/**
 * The dialog panel.
 */
public class DialogPanel extends javax.swing.JPanel {
}
