package ro.dalvetec.exml.modules.graph.profiling.ditaval;

import java.net.URL;
import java.util.List;

/**
 * The ditaval utils.
 */
public class DitavalUtils {
  /**
   * Is ditaval url.
   * @param url The url.
   * @return The ditaval url.
   */
  public static boolean isDitavalUrl(URL url) {
    // W6 TODO
    return false;
  }

  /**
   * Get condition set name.
   * @param url The url.
   * @return The condition set name.
   */
  public static String getConditionSetName(URL url) {
    // W6 TODO
    return null;
  }

  /**
   * Get ditaval urls.
   * @param url The url.
   * @param flag The flag.
   * @return The ditaval urls.
   */
  public static List<URL> getDitavalUrls(URL url, boolean flag) {
    // W6 TODO
    return null;
  }
}
