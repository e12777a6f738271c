package ro.dalvetec.ui;

/**
 * The label cell renderer.
 */
public interface LabelCellRenderer {
}
