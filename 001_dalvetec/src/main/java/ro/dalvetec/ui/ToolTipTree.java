package ro.dalvetec.ui;

/**
 * The tool tip tree.
 */
public interface ToolTipTree {
}
