package ro.dalvetec.ui.application;

/**
 * The wrapping text area.
 */
public class WrappingTextArea extends javax.swing.JTextArea {
}
