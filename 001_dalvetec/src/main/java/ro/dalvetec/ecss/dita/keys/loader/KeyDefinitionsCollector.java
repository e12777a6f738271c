package ro.dalvetec.ecss.dita.keys.loader;

import ro.dalvetec.ecss.dita.map.checker.profiles.CheckProfile;
import ro.dalvetec.ecss.dita.mapeditor.model.MapModel;

/**
 * The key definitions collector.
 */
public class KeyDefinitionsCollector {
  /**
   * Collect.
   */
  public static KeyDefinitions collect(MapModel mapModel, CheckProfile checkProfile) {
    return null;
  }
}
