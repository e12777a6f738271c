package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The node provider.
 */
public interface NodeProvider {
  /**
   * Gets the node.
   */
  AuthorNode getNode();
}
