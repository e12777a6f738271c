package ro.dalvetec.exml.doctree;

/**
 * A CDATA section of the document tree model; its text is its first child.
 */
public interface TreeCdata extends TreeNode {
}
