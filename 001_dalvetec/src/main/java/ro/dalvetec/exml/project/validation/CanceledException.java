package ro.dalvetec.exml.project.validation;

/**
 * The canceled exception.
 */
public class CanceledException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public CanceledException(String message) {
    super(message);
  }
}
