package ro.dalvetec.ui.application.action;

/**
 * The toggle action.
 */
public class ToggleAction extends javax.swing.AbstractAction {
}
