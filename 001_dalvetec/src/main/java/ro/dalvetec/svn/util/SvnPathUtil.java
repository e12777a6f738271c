package ro.dalvetec.svn.util;

import org.tmatesoft.svn.core.SVNLogEntryPath;

/**
 * Reads the paths of the repository history.
 */
public class SvnPathUtil {

  /**
   * Utility class.
   */
  private SvnPathUtil() {
  }

  /**
   * @param path A changed path of a revision.
   * @return The last segment of the path.
   */
  public static String getFileName(SVNLogEntryPath path) {
    String p = path.getPath();
    while (p.endsWith("/") && p.length() > 1) {
      p = p.substring(0, p.length() - 1);
    }
    return p.substring(p.lastIndexOf('/') + 1);
  }
}
