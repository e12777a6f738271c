package ro.dalvetec.exml.editor;

/**
 * The editor state actions.
 */
public interface EditorStateActions {

  /**
   * Tells whether it has state to restore.
   */
  boolean hasStateToRestore();

  /**
   * Remembers the editor state.
   */
  void rememberEditorState(EditorPageHost pageHost);

  /**
   * Restores the state.
   */
  void restoreState(int savedState);
}
