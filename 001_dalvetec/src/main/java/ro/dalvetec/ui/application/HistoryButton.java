package ro.dalvetec.ui.application;

/**
 * The history button.
 */
public class HistoryButton extends javax.swing.JButton {
}
