package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import java.net.URL;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;

/**
 * The completeness checks.
 */
public class CompletenessChecks {
  /**
   * Gets the key definitions.
   */
  public static URL getKeyDefinitions(MapTreeModel mapTreeModel) {
    return null;
  }
}
