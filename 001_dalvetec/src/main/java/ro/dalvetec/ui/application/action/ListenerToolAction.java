package ro.dalvetec.ui.application.action;

/**
 * The listener tool action.
 */
public class ListenerToolAction extends javax.swing.AbstractAction {
}
