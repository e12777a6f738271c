package ro.dalvetec.ecss.component;

/**
 * The message handler.
 */
public interface MessageHandler {
  /**
   * Shows a warning to the user.
   *
   * @param title The title of the warning.
   * @param message The warning.
   * @param optionPageKey The key of the option page that turns the warning off, may be
   *          <code>null</code>.
   * @param optionPageTitle The title of that page, may be <code>null</code>.
   * @param modal <code>true</code> to wait until the user closes it.
   * @return What the implementation answers for the shown warning.
   */
  Object showWarningMessage(String title, String message, Object optionPageKey, Object optionPageTitle, boolean modal);
}
