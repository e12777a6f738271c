package ro.dalvetec.ecss.extensions.api.webapp.license;

import java.util.List;

/**
 * The user manager.
 */
public class UserManager {
  /**
   * Gets the current user info.
   */
  public UserInfo getCurrentUserInfo() {
    return null;
  }

  /**
   * Logout user.
   */
  public void logoutUser() {
  }

  /**
   * Gets the all users.
   */
  public List<UserInfo> getAllUsers() {
    return null;
  }
}
