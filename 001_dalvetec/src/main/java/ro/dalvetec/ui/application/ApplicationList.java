package ro.dalvetec.ui.application;

/**
 * The application list.
 */
public class ApplicationList extends javax.swing.JList {
}
