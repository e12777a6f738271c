package ro.dalvetec.ecss.dom;

import java.util.List;
import ro.dalvetec.ecss.highlights.LayoutContext;

/**
 * The dom utils.
 */
public class DomUtils {
  /**
   * Collect children.
   */
  public static List collectChildren(ContainerNode containerNode, boolean flag, boolean flag2, boolean flag3, boolean flag4, boolean flag5, LayoutContext layoutContext, boolean flag6) {
    return null;
  }

  /**
   * Gets the child nodes.
   */
  public static List getChildNodes(ContainerNode containerNode, Object value, boolean flag) {
    return null;
  }

  /**
   * Gets the children.
   */
  public static List getChildren(ContainerNode containerNode, Object value, boolean flag) {
    return null;
  }
}
