package ro.dalvetec.exml.tree.model;

import ro.dalvetec.exml.s.undo.EditorPage;

/**
 * The element tree model.
 */
public interface ElementTreeModel {
  /**
   * Create node.
   * @param treeId The tree id.
   * @return The node.
   */
  EditorPage createNode(int treeId);
}
