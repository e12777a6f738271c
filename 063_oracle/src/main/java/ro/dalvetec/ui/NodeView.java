package ro.dalvetec.ui;

/**
 * The node view.
 */
public interface NodeView {
}
