package ro.dalvetec.exml.zip.actions.operations;

import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * The delete operation.
 */
public class DeleteOperation {
  /** The archive browser. */
  private ArchiveBrowser archiveBrowser;
  /** The force. */
  private boolean force;

  /**
   * Constructor.
   * @param archiveBrowser The archive browser.
   */
  public DeleteOperation(ArchiveBrowser archiveBrowser) {
    this.archiveBrowser = archiveBrowser;
  }

  /**
   * Set force.
   * @param force The force.
   */
  public void setForce(boolean force) {
    this.force = force;
  }
}
