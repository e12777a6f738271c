package ro.dalvetec.security;

/**
 * Thrown when connecting to a host is not trusted.
 */
public class UntrustedHostException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public UntrustedHostException(String message) {
    super(message);
  }
}
