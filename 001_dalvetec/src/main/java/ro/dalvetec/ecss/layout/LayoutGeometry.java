package ro.dalvetec.ecss.layout;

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
}
