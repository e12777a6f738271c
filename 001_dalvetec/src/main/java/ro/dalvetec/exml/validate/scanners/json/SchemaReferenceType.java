package ro.dalvetec.exml.validate.scanners.json;

/**
 * The schema reference type.
 */
public enum SchemaReferenceType {
  /** schema json. */
  SCHEMA_JSON,
  ;
}
