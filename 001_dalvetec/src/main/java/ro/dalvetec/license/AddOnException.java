package ro.dalvetec.license;

/**
 * Thrown when a license or a licensed add-on cannot be used: the license is void or malformed,
 * or the add-on is not installed.
 */
public class AddOnException extends LicenseException {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public AddOnException(String message) {
    super(message);
  }
}
