package ro.dalvetec.exml.editor.opening;

import java.net.URL;

import ro.dalvetec.exml.editor.EditorLoadContext;

/**
 * The DITA map open handler of the DITA Maps Manager: the editor managers ask it to open the maps
 * they are given ({@link #openMap}).
 */
public interface DitaMapOpenHandler extends ro.dalvetec.exml.editor.ditamap.DitaMapOpenHandler {

  /**
   * Opens a map in the DITA Maps Manager.
   *
   * @param mapLocation The location of the map.
   * @param loadContext How the map is loaded, may be <code>null</code>.
   * @return The editor of the map, or <code>null</code> when it could not be opened.
   * @throws EditorOpenException When the map cannot be read.
   */
  Object openDitaMap(URL mapLocation, EditorLoadContext loadContext) throws EditorOpenException;

  /**
   * Opens the map with {@link #openDitaMap}.
   *
   * @see ro.dalvetec.exml.editor.ditamap.DitaMapOpenHandler#openMap(URL, EditorLoadContext)
   */
  @Override
  default Object openMap(URL mapLocation, EditorLoadContext loadContext) throws EditorOpenException {
    return openDitaMap(mapLocation, loadContext);
  }
}
