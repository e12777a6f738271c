package ro.dalvetec.ui.application.action;

/**
 * The basic menu action.
 */
public class BasicMenuAction extends javax.swing.AbstractAction {
}
