package ro.dalvetec.exml.doctree;

/**
 * The doctype of the document tree model; its children are its external ID and content models.
 */
public interface TreeDocType extends TreeNode {
}
