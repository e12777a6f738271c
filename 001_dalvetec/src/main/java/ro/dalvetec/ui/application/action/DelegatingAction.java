package ro.dalvetec.ui.application.action;

/**
 * The delegating action.
 */
public class DelegatingAction extends javax.swing.AbstractAction {
}
