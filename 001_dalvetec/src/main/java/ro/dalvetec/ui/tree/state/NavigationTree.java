package ro.dalvetec.ui.tree.state;

/**
 * The navigation tree.
 */
public interface NavigationTree {
}
