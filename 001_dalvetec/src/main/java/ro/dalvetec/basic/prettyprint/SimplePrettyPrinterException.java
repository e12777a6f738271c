package ro.dalvetec.basic.prettyprint;

/**
 * Thrown when a node cannot be pretty-printed.
 */
public class SimplePrettyPrinterException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   * @param cause The cause.
   */
  public SimplePrettyPrinterException(String message, Throwable cause) {
    super(message, cause);
  }
}
