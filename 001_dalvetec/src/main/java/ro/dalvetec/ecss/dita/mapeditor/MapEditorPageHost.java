package ro.dalvetec.ecss.dita.mapeditor;

/**
 * The map editor page host.
 */
public interface MapEditorPageHost {
  /**
   * Gets the dita editor page.
   */
  MapPage getDITAEditorPage();
}
