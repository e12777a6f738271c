package ro.dalvetec.ui.application.action;

/**
 * The application action.
 */
public class ApplicationAction extends javax.swing.AbstractAction {
}
