package ro.dalvetec.ecss.view;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The sentinel info.
 */
public interface SentinelInfo {
  /**
   * Gets the node.
   */
  ContainerNode getNode();

  /**
   * Tells if start.
   */
  boolean isStart();
}
