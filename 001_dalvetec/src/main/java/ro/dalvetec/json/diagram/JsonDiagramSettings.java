package ro.dalvetec.json.diagram;

/**
 * The settings the JSON schema diagram lays its nodes out with.
 */
public class JsonDiagramSettings {
  /** The settings in use. */
  private static final JsonDiagramSettings CURRENT = new JsonDiagramSettings();

  /**
   * @return The settings in use.
   */
  public static JsonDiagramSettings getCurrent() {
    return CURRENT;
  }
}
