package ro.dalvetec.ecss.extensions;

import org.w3c.css.sac.InputSource;

/**
 * The framework resources.
 */
public class FrameworkResources {
  /**
   * Create input source.
   */
  public static InputSource createInputSource(String text) {
    return null;
  }
}
