package ro.dalvetec.ui.tree;

/**
 * The tree drag source.
 */
public interface TreeDragSource {
}
