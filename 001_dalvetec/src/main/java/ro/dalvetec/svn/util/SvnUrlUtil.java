package ro.dalvetec.svn.util;

import org.tmatesoft.svn.core.SVNURL;

/**
 * Checks repository URLs.
 */
public class SvnUrlUtil {

  /**
   * Utility class.
   */
  private SvnUrlUtil() {
  }

  /**
   * @return True when the URL names a file that can be opened: it has a path with a last segment.
   */
  public static boolean canOpen(SVNURL url) {
    String path = url == null ? null : url.getPath();
    return path != null && !path.isEmpty() && !path.endsWith("/");
  }
}
