package ro.dalvetec.exml.doctree;

/**
 * An attribute of an element of the document tree model.
 */
public interface TreeAttribute extends TreeNode {
}
