package ro.dalvetec.ecss;

/**
 * The stylesheet resolver.
 */
public class StylesheetResolver {
  /**
   * Resolve url.
   */
  public static String resolveUrl(String text, String text2) {
    return null;
  }
}
