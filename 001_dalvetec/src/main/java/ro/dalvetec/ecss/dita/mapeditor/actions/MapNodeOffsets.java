package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The map node offsets.
 */
public class MapNodeOffsets {
  /**
   * Gets the offset where a first child of a node goes: just inside its start.
   *
   * @param authorNode The node.
   * @return The offset after the node's start.
   */
  public static int getFirstChildOffset(AuthorNode authorNode) {
    return authorNode.getStartOffset() + 1;
  }
}
