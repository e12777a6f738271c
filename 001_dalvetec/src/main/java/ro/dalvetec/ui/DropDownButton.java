package ro.dalvetec.ui;

/**
 * The drop down button.
 */
public class DropDownButton extends javax.swing.JButton {
}
