package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The map node offsets.
 */
public class MapNodeOffsets {
  /**
   * Gets the first child offset.
   */
  public static int getFirstChildOffset(AuthorNode authorNode) {
    return 0;
  }
}
