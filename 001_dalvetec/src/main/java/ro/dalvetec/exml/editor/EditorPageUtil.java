package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The editor page util.
 */
public interface EditorPageUtil {

  /**
   * Returns the editor access.
   */
  public static WSEditor getEditorAccess(EditorPageHost editor) {
    return null;
  }
}
