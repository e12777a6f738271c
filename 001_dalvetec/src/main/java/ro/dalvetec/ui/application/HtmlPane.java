package ro.dalvetec.ui.application;

/**
 * The html pane.
 */
public class HtmlPane extends javax.swing.JPanel {
}
