package ro.dalvetec.exml.modules.editors;

import ro.dalvetec.exml.editor.EditorManager;

/**
 * Tells the state of the editors of an editor manager.
 */
public class EditorsStateUtil {
  /**
   * Has modified editors.
   * @param editorManager The editor manager, may be <code>null</code>.
   * @return <code>true</code> if one of its editors has unsaved modifications.
   */
  public static boolean hasModifiedEditors(EditorManager<?> editorManager) {
    return editorManager != null && editorManager.hasUnsavedModifications();
  }
}
