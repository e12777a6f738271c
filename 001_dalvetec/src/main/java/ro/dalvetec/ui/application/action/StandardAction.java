package ro.dalvetec.ui.application.action;

/**
 * The standard action.
 */
public class StandardAction extends javax.swing.AbstractAction {
}
