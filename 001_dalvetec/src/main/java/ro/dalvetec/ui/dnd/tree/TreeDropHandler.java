package ro.dalvetec.ui.dnd.tree;

/**
 * The tree drop handler.
 */
public interface TreeDropHandler {
}
