package ro.dalvetec.exml.editor;

/**
 * Shows the status messages of the operations it runs (an editor in its status bar).
 */
public interface StatusReceiver {

  /**
   * Sets the status.
   *
   * @param status The status to show.
   */
  void setStatus(EditorStatus status);
}
