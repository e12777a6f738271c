package ro.dalvetec.ecss.dita.keys.loader;

import java.net.URL;
import ro.dalvetec.ecss.dita.mapeditor.model.MapModel;

/**
 * The map model loader.
 */
public class MapModelLoader {
  /**
   * Load.
   */
  public static MapModel load(URL uRL) {
    return null;
  }
}
