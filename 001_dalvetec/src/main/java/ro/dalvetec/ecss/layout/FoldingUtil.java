package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The folding util.
 */
public class FoldingUtil {
  /**
   * Gets the folded ancestor.
   */
  public static Object getFoldedAncestor(Object value, Object value2, ContainerNode containerNode) {
    return null;
  }
}
