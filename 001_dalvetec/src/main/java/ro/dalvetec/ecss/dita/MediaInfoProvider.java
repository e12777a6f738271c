package ro.dalvetec.ecss.dita;

/**
 * The media info provider.
 */
public class MediaInfoProvider {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
