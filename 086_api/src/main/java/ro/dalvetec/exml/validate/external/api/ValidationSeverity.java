package ro.dalvetec.exml.validate.external.api;

/**
 * The validation severity.
 * 
 */
public enum ValidationSeverity {
  /**
   * Validation error.
   */
  ERROR,

  /**
   * Validation fatal error.
   */
  FATAL,

  /**
   * Validation warning.
   */
  WARNING,

  /**
   * Validation info.
   */
  INFO;
}
