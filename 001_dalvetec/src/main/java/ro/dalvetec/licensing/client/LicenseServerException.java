package ro.dalvetec.licensing.client;

/**
 * Thrown when the license server refuses a request or cannot be reached.
 */
public class LicenseServerException extends LicenseAllocationException {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public LicenseServerException(String message) {
    super(message);
  }
}
