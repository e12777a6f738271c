package ro.dalvetec.ui.application.action;

/**
 * The app action.
 */
public class AppAction extends javax.swing.AbstractAction {
}
