package ro.dalvetec.ecss.edit;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The delete target.
 */
public interface DeleteTarget {
  /**
   * Gets the node.
   */
  ContainerNode getNode();

  /**
   * Tells if at start.
   */
  boolean isAtStart();
}
