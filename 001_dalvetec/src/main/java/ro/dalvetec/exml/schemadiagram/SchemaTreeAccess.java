package ro.dalvetec.exml.schemadiagram;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Used for accessing the tree.
 *
 */
public interface SchemaTreeAccess {

  /**
   * Get selection path.
   * 
   * @return the selection path.
   */
  Object[] getSelectionPath();

  /**
   * Set root node.
   * 
   * @param rootNode The root node.
   */
  void setRootNode(DefaultMutableTreeNode rootNode);

  /**
   * Expand all
   * 
   * @param currentNode the current node.
   */
  void expandAll(DefaultMutableTreeNode currentNode);

  /**
   * Set the selected node path.
   * 
   * @param selectedPath selected node path.
   */
  void setSelectedPath(Object[] selectedPath);
}
