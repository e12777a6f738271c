package ro.dalvetec.ecss.webapp.css;

/**
 * The css filter factory.
 */
public class CssFilterFactory {
  /**
   * Gets the host font.
   */
  public Object getHostFont() {
    return null;
  }
}
