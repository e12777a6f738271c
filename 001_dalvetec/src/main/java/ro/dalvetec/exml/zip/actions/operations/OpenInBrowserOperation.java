package ro.dalvetec.exml.zip.actions.operations;

import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * The open in browser operation.
 */
public class OpenInBrowserOperation {
  /** The archive browser. */
  private ArchiveBrowser archiveBrowser;

  /**
   * Constructor.
   * @param archiveBrowser The archive browser.
   */
  public OpenInBrowserOperation(ArchiveBrowser archiveBrowser) {
    this.archiveBrowser = archiveBrowser;
  }
}
