package ro.dalvetec.licensemanager.base;

import ro.dalvetec.license.AddOnException;

/**
 * Thrown when a license key is malformed: a value is missing or cannot be parsed.
 */
public class LicenseMalformedException extends AddOnException {

  /**
   * Constructor.
   *
   * @param message What is wrong, for the user to fix.
   */
  public LicenseMalformedException(String message) {
    super(message);
  }
}
