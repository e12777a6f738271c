package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * The url utils.
 */
public interface UrlUtils {

  /**
   * Returns the content type.
   */
  public static Object getContentType(URL url) {
    return null;
  }

  /**
   * Tells whether archive entry.
   */
  public static boolean isArchiveEntry(String hit) {
    return false;
  }

  /**
   * Tells whether supported for diff.
   */
  public static boolean isSupportedForDiff(String text) {
    return false;
  }
}
