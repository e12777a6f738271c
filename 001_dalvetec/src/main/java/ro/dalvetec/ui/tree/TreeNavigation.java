package ro.dalvetec.ui.tree;

/**
 * The tree navigation.
 */
public class TreeNavigation {
}
