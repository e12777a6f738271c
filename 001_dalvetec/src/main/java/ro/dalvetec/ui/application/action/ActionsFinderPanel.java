package ro.dalvetec.ui.application.action;

/**
 * The actions finder panel.
 */
public class ActionsFinderPanel extends javax.swing.JPanel {
}
