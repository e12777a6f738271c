package ro.dalvetec.exml.validate.scanners.schematron;

/**
 * The scanned document type.
 */
public enum ScannedDocumentType {
  /** html. */
  HTML,
  ;
}
