package ro.dalvetec.find;

/**
 * Thrown when the text to find is not a valid expression, such as a malformed regular expression.
 */
public class FindSyntaxException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * @param message The message.
   */
  public FindSyntaxException(String message) {
    super(message);
  }
}
