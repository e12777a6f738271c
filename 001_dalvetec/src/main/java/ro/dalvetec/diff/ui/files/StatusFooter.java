package ro.dalvetec.diff.ui.files;

import ro.dalvetec.exml.editor.EditorStatus;

/**
 * A comparison footer that also shows the status of the focused editor: the path of its file.
 */
public class StatusFooter extends DiffFooter {

  /**
   * The last status.
   */
  private EditorStatus status;

  /**
   * Shows the status of the focused editor.
   * 
   * @param status The status.
   */
  public void updateStatus(EditorStatus status) {
    this.status = status;
    setText(status == null ? null : status.getPath());
  }

  /**
   * @return The last status, <code>null</code> if none.
   */
  public EditorStatus getStatus() {
    return status;
  }
}
