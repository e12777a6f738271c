package ro.dalvetec.exml.zip.actions.operations;

import java.net.URL;
import ro.dalvetec.exml.MessageDialogs;
import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * The validate operation.
 */
public abstract class ValidateOperation {
  /** The archive browser. */
  private ArchiveBrowser archiveBrowser;

  /**
   * Constructor.
   * @param archiveBrowser The archive browser.
   */
  public ValidateOperation(ArchiveBrowser archiveBrowser) {
    this.archiveBrowser = archiveBrowser;
  }

  /**
   * Perform.
   */
  public void perform() {
    // W6 TODO
  }

  /**
   * Show status.
   * @param message The message.
   * @param dialogStatus The dialog status.
   */
  protected abstract void showStatus(String message, MessageDialogs.DialogStatus dialogStatus);

  /**
   * Get error title.
   * @param inputURL The input url.
   * @return The error title.
   */
  protected abstract String getErrorTitle(URL inputURL);
}
