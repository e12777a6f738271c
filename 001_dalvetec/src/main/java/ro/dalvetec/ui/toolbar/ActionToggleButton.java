package ro.dalvetec.ui.toolbar;

/**
 * The action toggle button.
 */
public class ActionToggleButton extends javax.swing.JButton {
}
