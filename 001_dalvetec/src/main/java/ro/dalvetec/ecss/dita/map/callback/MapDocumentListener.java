package ro.dalvetec.ecss.dita.map.callback;

import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;

/**
 * Listener to be notified when the map tree model is available.
 */
public interface MapDocumentListener {
  
  /**
   * The map tree model is available.
   * 
   * @param mapTreeModel Map tree model
   */
  void onDocument(MapTreeModel mapTreeModel);

}
