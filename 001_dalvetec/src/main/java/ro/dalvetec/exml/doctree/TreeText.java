package ro.dalvetec.exml.doctree;

/**
 * A text of the document tree model.
 */
public interface TreeText extends TreeNode {
}
