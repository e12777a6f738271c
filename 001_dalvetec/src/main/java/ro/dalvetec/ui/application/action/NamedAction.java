package ro.dalvetec.ui.application.action;

/**
 * The named action.
 */
public class NamedAction extends javax.swing.AbstractAction {
}
