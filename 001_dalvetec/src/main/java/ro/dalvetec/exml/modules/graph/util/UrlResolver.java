package ro.dalvetec.exml.modules.graph.util;

import java.net.URL;

/**
 * The url resolver.
 */
public class UrlResolver {
  /**
   * Resolve.
   * @param file The file.
   * @param url The url.
   * @return The resolve.
   */
  public static URL resolve(String file, URL url) {
    // W6 TODO
    return null;
  }

  /**
   * Resolve base url.
   * @param basedir The basedir.
   * @param systemURL The system url.
   * @return The resolve base url.
   */
  public static String resolveBaseUrl(String basedir, URL systemURL) {
    // W6 TODO
    return null;
  }
}
