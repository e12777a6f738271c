package ro.dalvetec.exml.editor.outline;

/**
 * Told when the settings of following the caret and the document changes change.
 */
public interface FollowSettingsListener {

  /**
   * @param follow <code>true</code> to follow the caret moves.
   */
  void setFollowCaretMove(boolean follow);

  /**
   * @param follow <code>true</code> to follow the document changes.
   */
  void setFollowDocumentChanges(boolean follow);
}
