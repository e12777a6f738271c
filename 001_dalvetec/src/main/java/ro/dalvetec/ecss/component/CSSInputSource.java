package ro.dalvetec.ecss.component;

/**
 * The css input source.
 */
public class CSSInputSource {
  /**
   * Gets the css input source.
   */
  public Object getCssInputSource() {
    return null;
  }
}
