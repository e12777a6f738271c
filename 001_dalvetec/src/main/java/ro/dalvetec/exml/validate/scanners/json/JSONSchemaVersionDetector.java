package ro.dalvetec.exml.validate.scanners.json;

/**
 * The jsonschema version detector.
 */
public class JSONSchemaVersionDetector {
  /**
   * Detect.
   * @param schemaVersion The schema version.
   * @return The detect.
   */
  public static JSONSchemaVersion detect(String schemaVersion) {
    // W6 TODO
    return null;
  }
}
