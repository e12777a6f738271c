package ro.dalvetec.exml;

import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * Told when the current editor changes: another one is selected, or it is modified, saved or
 * renamed.
 */
public interface EditorStateConsumer {

  /**
   * @param editor The current editor, <code>null</code> when none.
   */
  void editorStateChanged(EditorPageHost editor);
}
