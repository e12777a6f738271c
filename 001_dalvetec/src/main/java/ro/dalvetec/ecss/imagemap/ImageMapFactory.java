package ro.dalvetec.ecss.imagemap;

/**
 * The image map factory.
 */
public class ImageMapFactory {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
