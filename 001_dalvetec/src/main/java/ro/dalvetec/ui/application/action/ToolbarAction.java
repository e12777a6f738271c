package ro.dalvetec.ui.application.action;

/**
 * The toolbar action.
 */
public class ToolbarAction extends javax.swing.AbstractAction {
}
