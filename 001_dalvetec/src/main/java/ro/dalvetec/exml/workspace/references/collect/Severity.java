package ro.dalvetec.exml.workspace.references.collect;

/**
 * The severity.
 */
public enum Severity {
  /** error. */
  ERROR,
  /** fatal. */
  FATAL,
  /** info. */
  INFO,
  /** warning. */
  WARNING,
  ;
}
