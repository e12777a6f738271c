package ro.dalvetec.exml.serialize;

import org.w3c.dom.Node;

/**
 * Receives the current node.
 *
 */
public interface NodeTracker {

  /**
   * @param currentNode The currentNode to set.
   */
  void setCurrentNode(Node currentNode);
}
