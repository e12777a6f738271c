package ro.dalvetec.util.env;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Finds the home folder of the user as the system gives it, which can differ from the Java
 * <code>user.home</code> property.
 */
public final class UserHomeResolver {

  private UserHomeResolver() {
  }

  /**
   * @return On Windows, the <code>USERPROFILE</code> environment variable; elsewhere the
   *         <code>HOME</code> one; <code>null</code> if not set.
   */
  public static String getUserProfileHome() {
    String value = System.getenv(PlatformDetector.isWin() ? "USERPROFILE" : "HOME");
    return value == null || value.trim().isEmpty() ? null : value;
  }
}
