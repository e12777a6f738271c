package ro.dalvetec.exml.zip.actions.operations;

import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * The open operation.
 */
public class OpenOperation {
  /** The archive browser. */
  private ArchiveBrowser archiveBrowser;

  /**
   * Constructor.
   * @param archiveBrowser The archive browser.
   */
  public OpenOperation(ArchiveBrowser archiveBrowser) {
    this.archiveBrowser = archiveBrowser;
  }
}
