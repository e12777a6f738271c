package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.editorsupport.DefaultWSEditor;

/**
 * Gives the plug-in access of the editors (the access the workspace gives them).
 */
public interface EditorPageHostUtil {

  /**
   * The plug-in access of an editor: its pages, its document and its location.
   *
   * @param editorPageHost The editor, may be <code>null</code>.
   * @return The access, <code>null</code> for no editor.
   */
  public static WSEditor toWsEditor(EditorPageHost editorPageHost) {
    return editorPageHost == null ? null : new DefaultWSEditor(editorPageHost, editorPageHost,
        editorPageHost instanceof ScenarioInvoker ? (ScenarioInvoker) editorPageHost : null);
  }
}
