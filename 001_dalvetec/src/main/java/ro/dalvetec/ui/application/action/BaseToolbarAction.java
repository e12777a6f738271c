package ro.dalvetec.ui.application.action;

/**
 * The base toolbar action.
 */
public class BaseToolbarAction extends javax.swing.AbstractAction {
}
