package ro.dalvetec.licensing.client;

/**
 * Thrown when a license cannot be acquired, with a message for the user.
 */
public class LicenseAcquireException extends LicenseServerException {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public LicenseAcquireException(String message) {
    super(message);
  }
}
