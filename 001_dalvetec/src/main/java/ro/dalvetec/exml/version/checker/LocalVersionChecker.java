/*
 * Reads released versions from an update site kept in a local directory, using fixed version data
 * instead of the running application's. The inherited fetch is reused, and each entry's build file
 * URL is then rewritten relative to the parent of the stored directory.
 */
package ro.dalvetec.exml.version.checker;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Local version checker.
 */
public class LocalVersionChecker  extends VersionCheckThread {
  /**
   * Logger for logging. 
   */
  private final static Logger logger = LoggerFactory.getLogger(LocalVersionChecker.class.getName());

  private final File dir;

  /**
   * Constructor.
   * 
   * @param dir
   * @param editorChecker
   * @param checkOnly
   */
  public LocalVersionChecker(File dir, EditorVersionChecker editorChecker, boolean checkOnly)
      throws MalformedURLException {
    // The directory becomes a URL string through URLUtil.correct; a MalformedURLException from
    // that call escapes the constructor.
    super(editorChecker, editorChecker.getApplicationName(), URLUtil.correct(dir).toString(), checkOnly);
    this.dir = dir;
  }

  /**
   * Constructor.
   * 
   * @param dir
   * @param editorChecker
   */
  public LocalVersionChecker(File dir, EditorVersionChecker editorChecker) throws MalformedURLException {
    // Same as the other constructor, with checkOnly set to true.
    super(editorChecker, editorChecker.getApplicationName(), URLUtil.correct(dir).toString(), true);
    this.dir = dir;
  }

  @Override
  protected VersionSource createVersionProvider() {
    // Fixed strings stand in for the installed build's values, so the result does not depend on
    // what is running.
    return new VersionSource() {
      @Override
      public String getBuildNumber() {
        return "2012062215";
      }

      @Override
      public String getVersion2() {
        return "14.1";
      }

      @Override
      public String getMajorVersion2() {
        return "14";
      }
    };
  }

  @Override
  ReleasedVersionsCollection fetchReleasedVersions(String updateDirSuffix) {
    ReleasedVersionsCollection result = super.fetchReleasedVersions(updateDirSuffix);
    List<ReleasedVersionInfo> versions = result.getSortedReleasedVersions();

    // Resolve the build file URLs against the parent directory.
    try {
      // Absolute build-file values stay as they are, and relative ones are resolved against the
      // parent directory's URL.
      URL baseUrl = URLUtil.correct(dir.getParentFile());
      for (ReleasedVersionInfo info: versions) {
        info.buildFileUrl = new URL(baseUrl, info.buildFileUrl).toExternalForm();
      }
    } catch (Exception e) {
      // On failure, entries already rewritten keep their new URLs and the rest keep their raw
      // ones. The collection is still returned.
      logger.warn("Exception when collecting released versions infos." + e.getMessage());
    }

    return result;
  }
}
