package ro.dalvetec.ui.application;

/**
 * The table scroll pane.
 */
public class TableScrollPane extends javax.swing.JScrollPane {
}
