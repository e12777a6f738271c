package ro.dalvetec.ui.application.action;

/**
 * The diff block action.
 */
public class DiffBlockAction extends javax.swing.AbstractAction {
}
