package ro.dalvetec.options;

/**
 * TODO
 */
public class InvalidSuperclassException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public InvalidSuperclassException(String message) {
    super(message);
  }
}
