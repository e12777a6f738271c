/*
 * Checked license error; the info page logs it as a warning and shows its message.
 */
package ro.dalvetec.ecss.webapp.license;

public class LicenseException extends Exception {
  public LicenseException(String message) {
    super(message);
  }
}
