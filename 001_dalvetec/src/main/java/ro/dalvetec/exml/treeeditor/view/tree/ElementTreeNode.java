package ro.dalvetec.exml.treeeditor.view.tree;

/**
 * The element tree node.
 */
public interface ElementTreeNode {
}
