package ro.dalvetec.svn.util;

import org.tmatesoft.svn.core.SVNURL;

/**
 * Shows repository URLs to the user.
 */
public class UrlUtil {

  /**
   * Utility class.
   */
  private UrlUtil() {
  }

  /**
   * @param url A repository URL.
   * @param decoded True for the decoded form, false for the encoded one.
   * @return The URL as text.
   */
  public static String toDisplayString(SVNURL url, boolean decoded) {
    return decoded ? url.toDecodedString() : url.toString();
  }
}
