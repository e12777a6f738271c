package ro.dalvetec.exml.editor.ditamap;

import java.net.URL;

import ro.dalvetec.exml.editor.EditorLoadContext;

/**
 * An editor manager that can open a DITA map in the DITA Maps Manager.
 */
public interface DitaMapOpenHandler {
  /**
   * Opens a map.
   *
   * @param mapLocation The location of the map.
   * @param loadContext How the map is loaded.
   * @return The opened map, or <code>null</code> when it could not be opened.
   * @throws EditorOpenException When the map cannot be read.
   */
  Object openMap(URL mapLocation, EditorLoadContext loadContext) throws EditorOpenException;
}
