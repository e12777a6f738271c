package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The layout geometry.
 */
public class LayoutGeometry {
  /**
   * Gets the location.
   */
  public static int[] getLocation(CalloutBox calloutBox) {
    return null;
  }

  /**
   * Tells if inline.
   */
  public static boolean isInline(ContainerNode containerNode, Object value) {
    return false;
  }
}
