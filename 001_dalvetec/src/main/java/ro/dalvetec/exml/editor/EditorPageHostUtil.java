package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The editor page host util.
 */
public interface EditorPageHostUtil {

  /**
   * Converts to ws editor.
   */
  public static WSEditor toWsEditor(EditorPageHost editorPageHost) {
    return null;
  }
}
