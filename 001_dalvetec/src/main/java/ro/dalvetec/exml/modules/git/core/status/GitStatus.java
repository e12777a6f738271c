package ro.dalvetec.exml.modules.git.core.status;

import java.net.URL;

/**
 * The git status.
 */
public class GitStatus {
  /**
   * Is under git.
   * @param oldOptions The old options.
   * @return The under git.
   */
  public static boolean isUnderGit(URL oldOptions) {
    // W6 TODO
    return false;
  }
}
