package ro.dalvetec.debugger.evaluation;

/**
 * An expression could not be evaluated in the context of a debugging session.
 */
public class DebuggerEvaluationException extends Exception {
  /**
   * Constructor.
   *
   * @param message What failed.
   * @param cause The cause, may be <code>null</code>.
   */
  public DebuggerEvaluationException(String message, Throwable cause) {
    super(message, cause);
  }
}
