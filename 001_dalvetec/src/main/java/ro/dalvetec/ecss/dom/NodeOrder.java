package ro.dalvetec.ecss.dom;

/**
 * The node order.
 */
public class NodeOrder {
  /**
   * Comparator.
   */
  public static Object comparator() {
    return null;
  }
}
