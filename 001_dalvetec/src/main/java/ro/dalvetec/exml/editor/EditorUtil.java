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
}
