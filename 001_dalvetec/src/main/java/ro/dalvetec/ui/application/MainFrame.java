package ro.dalvetec.ui.application;

/**
 * The main frame of an application started by the {@link ApplicationLauncher}.
 */
public interface MainFrame {

  /**
   * Opens what the command line arguments name.
   *
   * @param args The arguments.
   */
  void openArguments(String[] args);

  /**
   * Quits the application, as the Quit command does.
   */
  void handleQuit();

  /**
   * @param visible <code>true</code> to show the frame.
   */
  void setVisible(boolean visible);

  /**
   * @return <code>true</code> if the frame is shown.
   */
  boolean isVisible();
}
