package ro.dalvetec.ecss.dita.mapeditor;

import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * The map reference index.
 */
public class MapReferenceIndex {
  /**
   * Schedule autosave.
   */
  public void scheduleAutosave(EditorPageHost editorPageHost) {
  }

  /**
   * Unregister.
   */
  public void unregister(EditorPageHost editorPageHost) {
  }
}
