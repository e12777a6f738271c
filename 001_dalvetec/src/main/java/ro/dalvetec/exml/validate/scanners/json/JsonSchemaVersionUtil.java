package ro.dalvetec.exml.validate.scanners.json;

import java.util.Locale;

/**
 * Names the versions of the JSON Schema specification.
 */
public class JsonSchemaVersionUtil {

  /** No instances. */
  private JsonSchemaVersionUtil() {
  }

  /**
   * @param version A version.
   * @return Its name as the specification writes it: "draft-07", "2020-12", or "other".
   */
  public static String getVersionName(JsonSchemaDraft version) {
    String name = version.name().substring("SCHEMA_".length()).toLowerCase(Locale.ROOT);
    return name.startsWith("draft_") ? name.replace("draft_", "draft-0") : name.replace('_', '-');
  }
}
