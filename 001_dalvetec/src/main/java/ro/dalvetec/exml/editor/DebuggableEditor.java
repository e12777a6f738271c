package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.EditorState;

/**
 * The debuggable editor.
 */
public interface DebuggableEditor {

  /**
   * Returns the editor state.
   */
  EditorState getEditorState();
}
