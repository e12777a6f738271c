package ro.dalvetec.ui.application;

/**
 * The summary text area.
 */
public class SummaryTextArea extends javax.swing.JTextArea {
}
