package ro.dalvetec.exml.doctree;

/**
 * A comment of the document tree model.
 */
public interface TreeComment extends TreeNode {
}
