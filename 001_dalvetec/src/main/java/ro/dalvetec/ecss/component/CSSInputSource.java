package ro.dalvetec.ecss.component;

/**
 * The css input source.
 */
public interface CSSInputSource {
  /**
   * Gets the css input source.
   */
  Object getCssInputSource();
}
