package ro.dalvetec.ui.application.action;

/**
 * The tool action.
 */
public class ToolAction extends javax.swing.AbstractAction {
}
