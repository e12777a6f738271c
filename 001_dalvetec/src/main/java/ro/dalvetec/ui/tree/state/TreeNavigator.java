package ro.dalvetec.ui.tree.state;

/**
 * The tree navigator.
 */
public class TreeNavigator {
}
