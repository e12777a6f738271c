package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The placeholder helper.
 */
public class PlaceholderHelper {
  /**
   * Gets the custom placeholder.
   */
  public static String getCustomPlaceholder(ContainerNode containerNode) {
    return null;
  }

  /**
   * Tells if placeholder forced.
   */
  public static boolean isPlaceholderForced(AuthorNode authorNode) {
    return false;
  }
}
