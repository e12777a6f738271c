package ro.dalvetec.ui.application;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The base of the tree cell renderers of the application (a label painting its selection with
 * the colors of the look and feel).
 */
public class TreeCellRendererBase extends DefaultTreeCellRenderer {
}
