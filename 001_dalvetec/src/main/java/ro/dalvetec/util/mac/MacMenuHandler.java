package ro.dalvetec.util.mac;

import java.net.URL;

/**
 * Handles the application menu and the open requests of macOS.
 */
public interface MacMenuHandler {

  /**
   * Opens a resource the system asks to open.
   *
   * @param url The resource.
   */
  void handleOpen(URL url);

  /**
   * The user activated the application again (clicked its Dock icon).
   */
  void handleReOpenApplication();

  /**
   * Shows the About dialog.
   */
  void handleAbout();

  /**
   * Shows the preferences.
   */
  void handlePrefs();

  /**
   * The user asked to quit.
   *
   * @return <code>true</code> if the application may quit.
   */
  boolean handleQuit();
}
