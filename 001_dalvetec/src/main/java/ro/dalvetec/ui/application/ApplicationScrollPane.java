package ro.dalvetec.ui.application;

/**
 * The application scroll pane.
 */
public class ApplicationScrollPane extends javax.swing.JScrollPane {
}
