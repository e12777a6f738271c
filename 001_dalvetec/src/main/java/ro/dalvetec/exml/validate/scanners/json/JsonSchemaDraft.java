package ro.dalvetec.exml.validate.scanners.json;

/**
 * The versions of the JSON Schema specification.
 */
public enum JsonSchemaDraft implements JSONSchemaVersion, JsonSchemaVersion, InputAccessor {
  /** Draft 4. */
  SCHEMA_DRAFT_4,
  /** Draft 6. */
  SCHEMA_DRAFT_6,
  /** Draft 7. */
  SCHEMA_DRAFT_7,
  /** Version 2019-09. */
  SCHEMA_2019_09,
  /** Version 2020-12. */
  SCHEMA_2020_12,
  /** Another version, or none declared. */
  SCHEMA_OTHER,
  /** No version: the <code>$schema</code> value names no meta-schema, the document is an instance. */
  SCHEMA_NONE
}
