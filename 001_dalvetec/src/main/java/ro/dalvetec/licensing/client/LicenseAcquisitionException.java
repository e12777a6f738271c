package ro.dalvetec.licensing.client;

/**
 * Thrown when the license server gives no license.
 */
public class LicenseAcquisitionException extends Exception {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public LicenseAcquisitionException(String message) {
    super(message);
  }
}
