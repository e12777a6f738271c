package ro.dalvetec.exml.tree.node.element;

/**
 * The element tree node.
 */
public class ElementTreeNode {
}
