package ro.dalvetec.ui.application.action;

/**
 * The simple action.
 */
public class SimpleAction extends javax.swing.AbstractAction {
}
