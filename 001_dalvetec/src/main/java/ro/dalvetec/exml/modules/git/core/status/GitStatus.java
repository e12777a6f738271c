package ro.dalvetec.exml.modules.git.core.status;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Tells whether a file is in a Git working copy.
 */
public class GitStatus {

  /** No instances. */
  private GitStatus() {
  }

  /**
   * @param url The URL of a file, may be <code>null</code>.
   * @return <code>true</code> if the file is local and a folder above it holds a <code>.git</code>
   * folder or file.
   */
  public static boolean isUnderGit(URL url) {
    if (url == null || !"file".equals(url.getProtocol())) {
      return false;
    }
    File file;
    try {
      file = new File(url.toURI());
    } catch (URISyntaxException | IllegalArgumentException e) {
      return false;
    }
    for (File dir = file.getParentFile(); dir != null; dir = dir.getParentFile()) {
      if (new File(dir, ".git").exists()) {
        return true;
      }
    }
    return false;
  }
}
