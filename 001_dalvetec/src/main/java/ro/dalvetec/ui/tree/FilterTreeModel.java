package ro.dalvetec.ui.tree;

/**
 * The filter tree model.
 */
public interface FilterTreeModel {
}
