package ro.dalvetec.ui.tree.state;

/**
 * The navigator.
 */
public interface Navigator {
}
