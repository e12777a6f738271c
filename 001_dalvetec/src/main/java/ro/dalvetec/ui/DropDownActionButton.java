package ro.dalvetec.ui;

/**
 * The drop down action button.
 */
public class DropDownActionButton extends javax.swing.JButton {
}
