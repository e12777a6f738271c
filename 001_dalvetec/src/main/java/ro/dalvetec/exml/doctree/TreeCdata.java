package ro.dalvetec.exml.doctree;

/**
 * The tree cdata.
 */
public interface TreeCdata extends TreeElement, TreeNode {
}
