package ro.dalvetec.ecss.view;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.edit.DeleteTarget;

/**
 * What stands at a marker offset of the content: the node whose start or end marker it is. A
 * delete at that offset reaches the node's marker, so it is also the node's delete target.
 */
public interface SentinelInfo extends DeleteTarget {
  /**
   * @return The node whose marker is at the offset.
   */
  ContainerNode getNode();

  /**
   * @return <code>true</code> for the start marker, <code>false</code> for the end marker.
   */
  boolean isStart();

  /**
   * @return {@link #isStart()}: the delete reaches the start marker of the node.
   */
  @Override
  default boolean isAtStart() {
    return isStart();
  }

  /**
   * @return <code>true</code> if the node holds content between its markers.
   */
  default boolean hasContent() {
    ContainerNode node = getNode();
    return node != null && node.getEndOffset() - node.getStartOffset() > 1;
  }
}
