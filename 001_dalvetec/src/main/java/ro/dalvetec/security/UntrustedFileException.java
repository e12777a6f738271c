package ro.dalvetec.security;

/**
 * Thrown when writing to a file is not trusted.
 */
public class UntrustedFileException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public UntrustedFileException(String message) {
    super(message);
  }
}
