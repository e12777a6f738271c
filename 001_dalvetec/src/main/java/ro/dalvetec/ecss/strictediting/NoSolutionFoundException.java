package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.extensions.api.InvalidEditException;

/**
 * An invalid edit that no correction strategy could make valid.
 */
public class NoSolutionFoundException extends InvalidEditException {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public NoSolutionFoundException(String message) {
    super(message, message, false);
  }

  /**
   * Constructor: the user chose none of the proposed corrections.
   */
  public NoSolutionFoundException() {
    this("No solution was applied");
  }
}
