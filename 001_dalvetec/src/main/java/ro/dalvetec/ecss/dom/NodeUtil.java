package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The node util.
 */
public class NodeUtil {
  /**
   * Find node.
   */
  public static AuthorNode findNode(Object value, int value2, int value3) {
    return null;
  }

  /**
   * Gets the path elements.
   */
  public static Object[] getPathElements(AuthorNode authorNode) {
    return null;
  }

  /**
   * Tells if editable.
   */
  public static boolean isEditable(AuthorNode authorNode, boolean flag) {
    return false;
  }
}
