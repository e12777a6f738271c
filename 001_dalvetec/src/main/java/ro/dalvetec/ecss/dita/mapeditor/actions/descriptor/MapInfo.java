package ro.dalvetec.ecss.dita.mapeditor.actions.descriptor;

import java.net.URL;

/**
 * The map info.
 */
public interface MapInfo {
  /**
   * Gets the name.
   */
  String getName();

  /**
   * Gets the url.
   */
  URL getUrl();
}
