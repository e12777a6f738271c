package ro.dalvetec.ui;

/**
 * The menu button.
 */
public class MenuButton extends javax.swing.JButton {
}
