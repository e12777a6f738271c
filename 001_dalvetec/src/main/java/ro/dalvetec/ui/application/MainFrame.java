package ro.dalvetec.ui.application;

/**
 * The main frame of an application started by the {@link ApplicationLauncher}; it handles the
 * application menu of Mac OS too.
 */
public interface MainFrame extends ro.dalvetec.util.mac.MacMenuHandler {

  /**
   * Opens what the command line arguments name.
   *
   * @param args The arguments.
   */
  void openArguments(String[] args);

  /**
   * Quits the application, as the Quit command does.
   *
   * @return <code>true</code> if it quit, <code>false</code> if the user cancelled.
   */
  @Override
  boolean handleQuit();

  /**
   * @param visible <code>true</code> to show the frame.
   */
  void setVisible(boolean visible);

  /**
   * @return <code>true</code> if the frame is shown.
   */
  boolean isVisible();
}
