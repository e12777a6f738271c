package ro.dalvetec.options;

/**
 * TODO
 */
public class InvalidMapValueException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public InvalidMapValueException(String message) {
    super(message);
  }
}
