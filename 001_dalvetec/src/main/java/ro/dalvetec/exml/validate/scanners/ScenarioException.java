package ro.dalvetec.exml.validate.scanners;

/**
 * The scenario exception.
 */
public class ScenarioException {
  /**
   * Get string.
   * @param text The text.
   * @return The string.
   */
  public static Object getString(String text) { /*W6?*/
    // W6 TODO
    return null;
  }
}
