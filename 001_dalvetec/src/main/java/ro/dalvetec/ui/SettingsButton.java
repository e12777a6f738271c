package ro.dalvetec.ui;

/**
 * The settings button.
 */
public class SettingsButton extends javax.swing.JButton {
}
