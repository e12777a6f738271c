package ro.dalvetec.ecss.extensions.api.webapp.license;

/**
 * The user info.
 */
public interface UserInfo {
  /**
   * Gets the id.
   */
  String getId();

  /**
   * Check licensed.
   */
  void checkLicensed() throws UserNotLicensedException;
}
