package ro.dalvetec.exml.zip.actions.operations;

import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * The refresh operation.
 */
public class RefreshOperation {
  /** The archive browser. */
  private ArchiveBrowser archiveBrowser;

  /**
   * Constructor.
   * @param archiveBrowser The archive browser.
   */
  public RefreshOperation(ArchiveBrowser archiveBrowser) {
    this.archiveBrowser = archiveBrowser;
  }
}
