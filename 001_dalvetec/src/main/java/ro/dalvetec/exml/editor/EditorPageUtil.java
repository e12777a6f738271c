package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The plug-in access of an editor, under the name the key references list asks it by.
 */
public interface EditorPageUtil {

  /**
   * The plug-in access of an editor (see {@link EditorPageHostUtil#toWsEditor(EditorPageHost)}).
   *
   * @param editor The editor, may be <code>null</code>.
   * @return The access, <code>null</code> for no editor.
   */
  public static WSEditor getEditorAccess(EditorPageHost editor) {
    return EditorPageHostUtil.toWsEditor(editor);
  }
}
