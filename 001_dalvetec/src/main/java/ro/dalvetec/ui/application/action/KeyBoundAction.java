package ro.dalvetec.ui.application.action;

/**
 * The key bound action.
 */
public class KeyBoundAction extends javax.swing.AbstractAction {
}
