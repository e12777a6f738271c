package ro.dalvetec.exml.tree.model;

/**
 * The element tree model.
 */
public interface ElementTreeModel {
}
