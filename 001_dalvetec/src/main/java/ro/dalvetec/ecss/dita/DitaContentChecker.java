package ro.dalvetec.ecss.dita;

/**
 * The dita content checker.
 */
public class DitaContentChecker {
  /**
   * Tells if dita content.
   */
  public static boolean isDitaContent(String text, Object value) {
    return false;
  }

  /**
   * Tells if dita map.
   */
  public static boolean isDitaMap(String text, Object value) {
    return false;
  }

  /**
   * Tells if dita topic.
   */
  public static boolean isDitaTopic(String text, Object value) {
    return false;
  }
}
