package ro.dalvetec.ui.tree;

/**
 * The renderer panel.
 */
public class RendererPanel extends javax.swing.JPanel {
}
