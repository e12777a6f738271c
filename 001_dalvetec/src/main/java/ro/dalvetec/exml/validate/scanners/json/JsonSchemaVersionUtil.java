package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema version util.
 */
public class JsonSchemaVersionUtil {
  /**
   * Get version name.
   * @param jsonSchemaDraft The json schema draft.
   * @return The version name.
   */
  public static String getVersionName(JsonSchemaDraft jsonSchemaDraft) {
    // W6 TODO
    return null;
  }
}
