package ro.dalvetec.exml.doctree;

/**
 * The text of a content model declared in the doctype of the document tree model.
 */
public interface TreeContentModel extends TreeNode {
}
