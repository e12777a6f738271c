package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema type.
 */
public enum JsonSchemaType {
  /** schema json. */
  SCHEMA_JSON,
  ;
}
