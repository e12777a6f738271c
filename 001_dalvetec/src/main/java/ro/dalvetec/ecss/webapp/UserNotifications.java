package ro.dalvetec.ecss.webapp;

/**
 * The user notifications.
 */
public class UserNotifications {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
