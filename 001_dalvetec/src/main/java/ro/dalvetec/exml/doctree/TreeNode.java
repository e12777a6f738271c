package ro.dalvetec.exml.doctree;

/**
 * The tree node.
 */
public interface TreeNode {
}
