package ro.dalvetec.license;

/**
 * Thrown when a value of the license (for example the product name) does not match the
 * required one.
 */
public class LicenseValueException extends AddOnException {

  /**
   * Constructor.
   *
   * @param message The detail message.
   */
  public LicenseValueException(String message) {
    super(message);
  }
}
