package ro.dalvetec.exml.validate.scanners.json;

/**
 * The schema type.
 */
public enum SchemaType {
  /** schema json. */
  SCHEMA_JSON,
  ;
}
