package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.cache.MasterJoinUtil;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.exml.editor.EditorLoadContext;

/**
 * The completeness checks.
 */
public class CompletenessChecks {
  /**
   * The location the key definitions of a map are resolved against: the map's own.
   *
   * @param mapTreeModel The model of the map.
   * @return The location of the map, <code>null</code> when it has none.
   */
  public static URL getKeyDefinitions(MapTreeModel mapTreeModel) {
    if (mapTreeModel.getAuthorComponent() == null) {
      return null;
    }
    String systemId = mapTreeModel.getAuthorComponent().getController().getDocument().getSystemID();
    return systemId == null ? null : URLUtil.convertToURL(systemId);
  }

  /**
   * The model of the map to check: the one the DITA Maps Manager shows when it shows that map,
   * else the map loaded on its own.
   *
   * @param mapUrl The map to check.
   * @param shownMap The model of the map the manager shows, may be <code>null</code>.
   * @param loadContext The context the manager loaded its map in; a map loaded here needs none.
   * @return The model of the map, <code>null</code> when it cannot be loaded.
   */
  public static MapTreeModel buildMapModel(URL mapUrl, MapTreeModel shownMap,
      EditorLoadContext loadContext) {
    if (shownMap != null && shownMap.getAuthorComponent() != null) {
      String shownUrl = shownMap.getAuthorComponent().getController().getDocument().getSystemID();
      if (mapUrl != null && mapUrl.toExternalForm().equals(shownUrl)) {
        return shownMap;
      }
    }
    return MasterJoinUtil.gatherMapDocument(mapUrl);
  }
}
