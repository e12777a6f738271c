package ro.dalvetec.ecss.dita.mapeditor.tree;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The map tree model.
 */
public interface MapTreeModel {
  /**
   * Gets the path to.
   */
  Object[] getPathTo(AuthorNode authorNode);
}
