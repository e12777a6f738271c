package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json schema draft.
 */
public enum JsonSchemaDraft {
  /** schema draft 7. */
  SCHEMA_DRAFT_7,
  ;
}
