package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The wseditor util.
 */
public interface WSEditorUtil {

  /**
   * Returns the wseditor.
   */
  public static WSEditor getWSEditor(EditorPageHost editorPageHost) {
    return null;
  }
}
