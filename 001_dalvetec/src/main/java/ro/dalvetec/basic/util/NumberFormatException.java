package ro.dalvetec.basic.util;

/**
 * Thrown when a text cannot be parsed as a number. Checked, unlike the JDK's exception of the same name.
 */
public class NumberFormatException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public NumberFormatException(String message) {
    super(message);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param cause The cause.
   */
  public NumberFormatException(String message, Throwable cause) {
    super(message, cause);
  }
}
