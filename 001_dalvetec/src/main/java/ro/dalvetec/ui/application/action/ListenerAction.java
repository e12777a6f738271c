package ro.dalvetec.ui.application.action;

/**
 * The listener action.
 */
public class ListenerAction extends javax.swing.AbstractAction {
}
