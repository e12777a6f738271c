package ro.dalvetec.exml.editor;

import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;

/**
 * The editor util.
 */
public interface EditorUtil {

  /**
   * Prepares the for validation.
   */
  public static void prepareForValidation(MapEditorManager editorManager, DitaMapEditorManager editorHandle, boolean flag) {
  }

  /**
   * Prepares the opened editors.
   */
  public static void prepareOpenedEditors(MapEditorManager mapManager, DitaMapEditorManager editorManager, boolean flag) {
  }

  /**
   * Refreshes the editors.
   */
  public static void refreshEditors(MapEditorManager mapEditorManager, DitaMapEditorManager editorManager, boolean flag) {
  }

  /**
   * Asks the user to save the modified editors of both managers, one by one, before an operation
   * that works on the saved files (such as renaming a resource).
   *
   * @param mapManager The DITA map editor manager, may be <code>null</code>.
   * @param editorManager The main editor manager, may be <code>null</code>.
   * @return <code>true</code> when no editor is left modified; <code>false</code> when the user
   *         cancelled or declined to save one of them.
   */
  public static boolean confirmEditorsSaved(MapEditorManager mapManager, DitaMapEditorManager editorManager) {
    for (DitaMapEditorManager manager : new DitaMapEditorManager[] {mapManager, editorManager}) {
      if (manager == null) {
        continue;
      }
      for (EditorHandle handle : manager.getAllEditors()) {
        if (handle.isModified()) {
          EditorPageHost editor = handle.resolve(false);
          if (editor == null || !editor.saveBeforeClose(true) || editor.isModified()) {
            return false;
          }
        }
      }
    }
    return true;
  }
}
