package ro.dalvetec.ecss.view;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * What stands at a marker offset of the content: the node whose start or end marker it is.
 */
public interface SentinelInfo {
  /**
   * @return The node whose marker is at the offset.
   */
  ContainerNode getNode();

  /**
   * @return <code>true</code> for the start marker, <code>false</code> for the end marker.
   */
  boolean isStart();

  /**
   * @return <code>true</code> if the node holds content between its markers.
   */
  default boolean hasContent() {
    ContainerNode node = getNode();
    return node != null && node.getEndOffset() - node.getStartOffset() > 1;
  }
}
