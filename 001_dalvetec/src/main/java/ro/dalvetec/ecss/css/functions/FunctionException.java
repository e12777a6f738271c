package ro.dalvetec.ecss.css.functions;

/**
 * Thrown when a CSS function has an invalid signature or cannot be evaluated.
 *
 */
public class FunctionException extends Exception {

  /**
   * Constructor.
   * 
   * @param message The error message.
   */
  public FunctionException(String message) {
    super(message);
  }
  /**
   * Constructor.
   * 
   * @param message The error message.
   * @param cause Exception.
   */
  public FunctionException(String message, Exception cause) {
    // Keeps the cause, so the stack trace of the underlying failure is not lost.
    super(message, cause);
  }

}
