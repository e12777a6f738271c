package ro.dalvetec.licensing.client;

/**
 * Thrown when no license can be allocated to a user.
 */
public class LicenseAllocationException extends Exception {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public LicenseAllocationException(String message) {
    super(message);
  }
}
