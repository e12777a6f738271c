package ro.dalvetec.ui.application.action;

/**
 * The checkable menu action.
 */
public class CheckableMenuAction extends javax.swing.AbstractAction {
}
