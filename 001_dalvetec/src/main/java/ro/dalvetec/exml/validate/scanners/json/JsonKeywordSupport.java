package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json keyword support.
 */
public class JsonKeywordSupport {
  /**
   * Is keyword allowed.
   * @param text The text.
   * @param ia The ia.
   * @return The keyword allowed.
   */
  public static boolean isKeywordAllowed(String text, InputAccessor ia) {
    // W6 TODO
    return false;
  }
}
