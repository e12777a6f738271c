package ro.dalvetec.ecss.extensions.api.webapp.license;

/**
 * Thrown when the current user holds no licence to use the editor.
 */
public class UserNotLicensedException extends Exception {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public UserNotLicensedException(String message) {
    super(message);
  }

  /**
   * Constructor for a user that could not be found.
   */
  public UserNotLicensedException() {
    super("No licensed user is associated with the current request.");
  }
}
