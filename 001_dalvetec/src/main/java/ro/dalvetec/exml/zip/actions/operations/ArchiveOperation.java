package ro.dalvetec.exml.zip.actions.operations;

import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * The archive operation.
 */
public interface ArchiveOperation {
  /**
   * Get browser.
   * @return The browser.
   */
  ArchiveBrowser getBrowser();

  /**
   * Execute.
   */
  void execute();

  /**
   * Is available.
   * @return The available.
   */
  boolean isAvailable();
}
