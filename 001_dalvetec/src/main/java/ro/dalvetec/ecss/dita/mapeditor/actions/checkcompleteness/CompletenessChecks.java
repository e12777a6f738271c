package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;

/**
 * The completeness checks.
 */
public class CompletenessChecks {
  /**
   * Gets the key definitions.
   */
  public static Object getKeyDefinitions(MapTreeModel mapTreeModel) {
    return null;
  }
}
