package ro.dalvetec.ui.application.action;

/**
 * The basic action.
 */
public class BasicAction extends javax.swing.AbstractAction {
}
