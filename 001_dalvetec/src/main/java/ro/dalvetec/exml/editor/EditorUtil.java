package ro.dalvetec.exml.editor;

import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;

/**
 * Gets the opened editors of both editor managers ready for the jobs that read them.
 */
public interface EditorUtil {

  /**
   * Makes the editors ready for a validation of the map (such as the completeness check), see
   * {@link #refreshEditors(MapEditorManager, DitaMapEditorManager, boolean)}.
   *
   * @param mapManager The DITA map editor manager, may be <code>null</code>.
   * @param editorManager The main editor manager, may be <code>null</code>.
   * @param includeMaps <code>true</code> to make the DITA maps manager ready too.
   */
  public static void prepareForValidation(MapEditorManager mapManager, DitaMapEditorManager editorManager, boolean includeMaps) {
    refreshEditors(mapManager, editorManager, includeMaps);
  }

  /**
   * Makes the opened editors ready for a job over all of them (such as the spell check), see
   * {@link #refreshEditors(MapEditorManager, DitaMapEditorManager, boolean)}.
   *
   * @param mapManager The DITA map editor manager, may be <code>null</code>.
   * @param editorManager The main editor manager, may be <code>null</code>.
   * @param includeMaps <code>true</code> to make the DITA maps manager ready too.
   */
  public static void prepareOpenedEditors(MapEditorManager mapManager, DitaMapEditorManager editorManager, boolean includeMaps) {
    refreshEditors(mapManager, editorManager, includeMaps);
  }

  /**
   * Refreshes the editors before a job reads the documents: the DITA maps manager saves its
   * selected map, and each loaded editor of the main manager refreshes its pages (the content
   * they show from referenced files).
   *
   * @param mapManager The DITA map editor manager, may be <code>null</code>.
   * @param editorManager The main editor manager, may be <code>null</code>.
   * @param includeMaps <code>true</code> to refresh the DITA maps manager too.
   */
  public static void refreshEditors(MapEditorManager mapManager, DitaMapEditorManager editorManager, boolean includeMaps) {
    if (includeMaps && mapManager != null) {
      mapManager.refresh();
    }
    if (editorManager != null) {
      for (EditorHandle handle : editorManager.getAllEditors()) {
        EditorPageHost editor = handle.resolve(false);
        if (editor != null) {
          editor.refresh();
        }
      }
    }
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
