package ro.dalvetec.ecss.css.functions;

/**
 * The function evaluation exception.
 */
public class FunctionEvaluationException extends Exception {
  /**
   * Constructor.
   */
  public FunctionEvaluationException(String message) {
    super(message);
  }
}
