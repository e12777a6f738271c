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
  public static String getString(String text) {
    // W6 TODO
    return null;
  }
}
