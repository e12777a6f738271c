package ro.dalvetec.exml.workspace.api.references;


/**
 * The collecting error.
 */
public interface CollectingError {
  /**
   * Get message.
   * @return The message.
   */
  String getMessage();

  /**
   * Get severity.
   * @return The severity.
   */
  Severity getSeverity();

  /**
   * Get related exception.
   * @return The related exception.
   */
  Exception getRelatedException();

  /**
   * The severity of a collecting error.
   */
  enum Severity {
    /** info. */
    INFO,
    /** warning. */
    WARNING,
    /** error. */
    ERROR,
    /** fatal. */
    FATAL
  }
}
