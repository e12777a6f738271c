package ro.dalvetec.ui.application.action;

/**
 * The icon toolbar action.
 */
public class IconToolbarAction extends javax.swing.AbstractAction {
}
