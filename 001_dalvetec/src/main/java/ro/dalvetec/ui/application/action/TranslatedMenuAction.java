package ro.dalvetec.ui.application.action;

/**
 * The translated menu action.
 */
public class TranslatedMenuAction extends javax.swing.AbstractAction {
}
