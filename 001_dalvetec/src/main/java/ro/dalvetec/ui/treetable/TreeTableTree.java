package ro.dalvetec.ui.treetable;

/**
 * The tree table tree.
 */
public interface TreeTableTree {
}
