package ro.dalvetec.ecss.extensions;

/**
 * The framework resources.
 */
public class FrameworkResources {
  /**
   * Create input source.
   */
  public static Object createInputSource(String text) {
    return null;
  }
}
