package ro.dalvetec.ui.application.action;

/**
 * The tagged action.
 */
public class TaggedAction extends javax.swing.AbstractAction {
}
