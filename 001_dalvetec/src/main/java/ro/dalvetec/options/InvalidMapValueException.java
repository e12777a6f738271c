package ro.dalvetec.options;

/**
 * Thrown when a value that cannot be serialized is put in a serializable list or map.
 */
public class InvalidMapValueException extends RuntimeException {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public InvalidMapValueException(String message) {
    super(message);
  }
}
