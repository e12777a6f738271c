package ro.dalvetec.ecss.component;

/**
 * The error reporter.
 */
public interface ErrorReporter {
  /**
   * Report error.
   */
  void reportError(String message);
}
