package ro.dalvetec.exml;

/**
 * The application, or a tool that starts its parts without the main window, cannot start: a
 * missing or refused licence, an unusable installation or settings that cannot be read.
 */
public class StartupException extends Exception {

  /**
   * @param message Why the start failed, shown to the user.
   */
  public StartupException(String message) {
    super(message);
  }

  /**
   * @param message Why the start failed, shown to the user.
   * @param cause The failure behind it.
   */
  public StartupException(String message, Throwable cause) {
    super(message, cause);
  }
}
