package ro.dalvetec.ecss.dita.mapeditor;

import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.XmlEditor;

/**
 * Tracks the map editors of the DITA Maps Manager for their autosave: each change of a map
 * schedules its save ({@link MapAutosaveScheduler}: after a short delay, when the autosave option
 * is on), and a closed editor is forgotten.
 */
public class MapReferenceIndex extends MapAutosaveScheduler {
  /**
   * Schedules the autosave of a changed map.
   *
   * @param editorPageHost The editor of the map.
   */
  public void scheduleAutosave(EditorPageHost editorPageHost) {
    if (editorPageHost instanceof XmlEditor) {
      scheduleAutosave((XmlEditor) editorPageHost);
    }
  }
}
