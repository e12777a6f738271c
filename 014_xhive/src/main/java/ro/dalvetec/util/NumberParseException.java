package ro.dalvetec.util;

/**
 * TODO
 */
public class NumberParseException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public NumberParseException(String message) {
    super(message);
  }
}
