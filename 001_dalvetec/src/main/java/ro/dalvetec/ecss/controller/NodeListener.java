package ro.dalvetec.ecss.controller;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The node listener.
 */
public interface NodeListener {
  /**
   * Node expanded.
   */
  void nodeExpanded(AuthorNode authorNode);

  /**
   * Node removed.
   */
  void nodeRemoved(ContainerNode containerNode);
}
