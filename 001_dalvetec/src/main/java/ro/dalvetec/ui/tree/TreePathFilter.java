package ro.dalvetec.ui.tree;

/**
 * The tree path filter.
 */
public interface TreePathFilter {
}
