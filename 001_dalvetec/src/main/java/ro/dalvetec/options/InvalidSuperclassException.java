package ro.dalvetec.options;

/**
 * Thrown when a persistent object has a superclass that is not persistent.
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
