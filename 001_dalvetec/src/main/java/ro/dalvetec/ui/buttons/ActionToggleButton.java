package ro.dalvetec.ui.buttons;

/**
 * The action toggle button.
 */
public class ActionToggleButton extends javax.swing.JButton {
}
