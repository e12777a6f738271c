package ro.dalvetec.ui.application;

/**
 * The editable scroll pane.
 */
public class EditableScrollPane extends javax.swing.JScrollPane {
}
