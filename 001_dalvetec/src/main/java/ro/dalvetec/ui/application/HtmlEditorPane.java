package ro.dalvetec.ui.application;

/**
 * The html editor pane.
 */
public class HtmlEditorPane extends javax.swing.JEditorPane {
}
