package ro.dalvetec.ui.application.action;

/**
 * The uiaction.
 */
public class UIAction extends javax.swing.AbstractAction {
}
