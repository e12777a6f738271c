package ro.dalvetec.exml.doctree;

/**
 * A processing instruction of the document tree model.
 */
public interface TreeProcessingInstruction extends TreeNode {
}
