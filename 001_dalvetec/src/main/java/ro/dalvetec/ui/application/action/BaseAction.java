package ro.dalvetec.ui.application.action;

/**
 * The base action.
 */
public class BaseAction extends javax.swing.AbstractAction {
}
