package ro.dalvetec.exml.validate.scanners.json;

import java.util.Locale;

/**
 * Finds the JSON Schema version that a <code>$schema</code> URI names.
 */
public class JSONSchemaVersionDetector {
  /**
   * Detect.
   * @param schemaVersion The <code>$schema</code> value, such as
   * <code>http://json-schema.org/draft-07/schema#</code>; may be <code>null</code> or empty.
   * @return The version; {@link JsonSchemaDraft#SCHEMA_OTHER} when the URI names none known.
   */
  public static JSONSchemaVersion detect(String schemaVersion) {
    if (schemaVersion != null) {
      String uri = schemaVersion.toLowerCase(Locale.ROOT);
      for (JsonSchemaDraft draft : JsonSchemaDraft.values()) {
        if (draft.ordinal() < JsonSchemaDraft.SCHEMA_OTHER.ordinal()
            && uri.contains("/" + JsonSchemaVersionUtil.getVersionName(draft) + "/")) {
          return draft;
        }
      }
    }
    return JsonSchemaDraft.SCHEMA_OTHER;
  }
}
