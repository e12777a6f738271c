package ro.dalvetec.ui.application;

/**
 * The application frame.
 */
public class ApplicationFrame extends javax.swing.JFrame {
}
