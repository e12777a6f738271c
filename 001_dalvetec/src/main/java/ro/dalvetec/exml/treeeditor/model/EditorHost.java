package ro.dalvetec.exml.treeeditor.model;

import ro.dalvetec.exml.treeeditor.view.tree.ElementTreeNode;

/**
 * The editor host.
 */
public interface EditorHost {
  /**
   * Get element tree.
   * @return The element tree.
   */
  ElementTreeNode getElementTree();

  /**
   * Get selection model.
   * @return The selection model.
   */
  SelectionModel getSelectionModel();
}
