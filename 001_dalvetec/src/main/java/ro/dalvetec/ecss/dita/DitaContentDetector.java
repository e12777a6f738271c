package ro.dalvetec.ecss.dita;

import java.net.URL;

/**
 * The dita content detector.
 */
public class DitaContentDetector {
  /**
   * Find start file url.
   */
  public static URL findStartFileURL(URL uRL, Object value) {
    return null;
  }

  /**
   * Tells if dita document.
   */
  public static boolean isDitaDocument(String text) {
    return false;
  }

  /**
   * Tells if dita map.
   */
  public static boolean isDitaMap(String text) {
    return false;
  }

  /**
   * Tells if dita map.
   */
  public static boolean isDitaMap(URL uRL, Object value, Object value2) {
    return false;
  }

  /**
   * Tells if dita map path.
   */
  public static boolean isDitaMapPath(String text) {
    return false;
  }

  /**
   * Tells if dita source.
   */
  public static int isDitaSource(String text) {
    return 0;
  }

  /**
   * Tells if dita url.
   */
  public static boolean isDitaUrl(String text) {
    return false;
  }
}
