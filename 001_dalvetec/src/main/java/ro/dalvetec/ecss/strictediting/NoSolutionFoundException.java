package ro.dalvetec.ecss.strictediting;

/**
 * The no solution found exception.
 */
public class NoSolutionFoundException extends Exception {
  /**
   * Constructor.
   */
  public NoSolutionFoundException(String message) {
    super(message);
  }
}
