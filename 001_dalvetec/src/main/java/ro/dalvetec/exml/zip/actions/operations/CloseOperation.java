package ro.dalvetec.exml.zip.actions.operations;

import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * The close operation.
 */
public class CloseOperation {
  /** The archive browser. */
  private ArchiveBrowser archiveBrowser;

  /**
   * Constructor.
   * @param archiveBrowser The archive browser.
   */
  public CloseOperation(ArchiveBrowser archiveBrowser) {
    this.archiveBrowser = archiveBrowser;
  }
}
