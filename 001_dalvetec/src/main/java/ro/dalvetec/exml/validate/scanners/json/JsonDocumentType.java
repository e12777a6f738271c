package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json document type.
 */
public enum JsonDocumentType {
  /** schema json. */
  SCHEMA_JSON,
  ;
}
