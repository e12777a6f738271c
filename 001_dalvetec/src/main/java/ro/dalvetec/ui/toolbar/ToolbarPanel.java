package ro.dalvetec.ui.toolbar;

/**
 * The toolbar panel.
 */
public class ToolbarPanel extends javax.swing.JPanel {
}
