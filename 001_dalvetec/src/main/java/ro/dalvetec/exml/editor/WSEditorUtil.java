package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * Gives the plug-in access of an editor, under the name the components providers ask it by.
 */
public interface WSEditorUtil {

  /**
   * The plug-in access of an editor (see {@link EditorPageHostUtil#toWsEditor(EditorPageHost)}).
   *
   * @param editorPageHost The editor, may be <code>null</code>.
   * @return The access, <code>null</code> for no editor.
   */
  public static WSEditor getWSEditor(EditorPageHost editorPageHost) {
    return EditorPageHostUtil.toWsEditor(editorPageHost);
  }
}
