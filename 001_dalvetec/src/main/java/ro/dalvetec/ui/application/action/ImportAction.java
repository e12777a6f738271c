package ro.dalvetec.ui.application.action;

/**
 * The import action.
 */
public class ImportAction extends javax.swing.AbstractAction {
}
