package ro.dalvetec.exml.editor;

/**
 * The categories of the messages shown in the results view.
 */
public enum MessageCategory {
  /** Messages of the XML catalog resolver. */
  CATALOG_RESOLVER,
  /** Messages of a validation. */
  VALIDATION,
  /** Messages of a transformation. */
  TRANSFORMATION,
  /** Other messages. */
  GENERIC;
}
