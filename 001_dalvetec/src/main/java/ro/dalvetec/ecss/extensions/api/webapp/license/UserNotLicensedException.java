package ro.dalvetec.ecss.extensions.api.webapp.license;

/**
 * The user not licensed exception.
 */
public class UserNotLicensedException extends Exception {
  /**
   * Constructor.
   */
  public UserNotLicensedException(String text) {
    super(text);
  }
}
