package ro.dalvetec.ui.tree.state;

/**
 * The tree table navigator.
 */
public class TreeTableNavigator {
}
