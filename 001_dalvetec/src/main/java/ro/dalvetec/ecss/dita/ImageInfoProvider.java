package ro.dalvetec.ecss.dita;

/**
 * The image info provider.
 */
public class ImageInfoProvider {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
