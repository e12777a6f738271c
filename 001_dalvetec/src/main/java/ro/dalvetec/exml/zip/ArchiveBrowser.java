package ro.dalvetec.exml.zip;

import java.net.URL;

/**
 * The archive browser.
 */
public interface ArchiveBrowser {
  /**
   * Get archive root url.
   * @return The archive root url.
   */
  URL getArchiveRootURL();

  /**
   * Get archive browser tree.
   * @return The archive browser tree.
   */
  ArchiveTree getArchiveBrowserTree();

  /**
   * Action started.
   */
  void actionStarted();

  /**
   * Action finished.
   */
  void actionFinished();

  /**
   * Open archive.
   * @param url The url.
   */
  void openArchive(URL url);
}
