package ro.dalvetec.ui.application.action;

/**
 * The localized action.
 */
public class LocalizedAction extends javax.swing.AbstractAction {
}
