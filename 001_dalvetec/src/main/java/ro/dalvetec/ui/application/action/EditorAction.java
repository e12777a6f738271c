package ro.dalvetec.ui.application.action;

/**
 * The editor action.
 */
public class EditorAction extends javax.swing.AbstractAction {
}
