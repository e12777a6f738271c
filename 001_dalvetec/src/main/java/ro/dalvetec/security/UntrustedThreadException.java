package ro.dalvetec.security;

/**
 * Thrown when creating a thread is not trusted.
 */
public class UntrustedThreadException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public UntrustedThreadException(String message) {
    super(message);
  }
}
