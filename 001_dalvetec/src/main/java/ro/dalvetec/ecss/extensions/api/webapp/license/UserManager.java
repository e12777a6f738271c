package ro.dalvetec.ecss.extensions.api.webapp.license;

import java.util.List;

/**
 * Keeps the users of the web application and the licences they hold.
 */
public abstract class UserManager {

  /**
   * Returns the user of the request that the calling thread serves.
   *
   * @return The user, or <code>null</code> when the thread serves no user.
   */
  public abstract UserInfo getCurrentUserInfo();

  /**
   * Logs the user of the calling thread out, releasing the licence the user holds.
   */
  public abstract void logoutUser();

  /**
   * Returns the users that are kept.
   *
   * @return The users.
   */
  public abstract List<UserInfo> getAllUsers();
}
