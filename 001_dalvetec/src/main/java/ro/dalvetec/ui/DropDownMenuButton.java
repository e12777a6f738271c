package ro.dalvetec.ui;

/**
 * The drop down menu button.
 */
public class DropDownMenuButton extends javax.swing.JButton {
}
