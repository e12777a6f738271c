package ro.dalvetec.ui.dnd.tree;

/**
 * The tree drop location.
 */
public class TreeDropLocation {
}
