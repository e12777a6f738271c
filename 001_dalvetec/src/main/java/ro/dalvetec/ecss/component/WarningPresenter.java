package ro.dalvetec.ecss.component;

/**
 * Shows the user a warning about an edit.
 */
public interface WarningPresenter {
  /**
   * @param title The title.
   * @param message The message.
   * @param actionKey The key of an action the warning offers (like the preferences page that
   * turns a check off), <code>null</code> for none.
   * @param actionName The name of that action, <code>null</code> for none.
   * @param modal <code>true</code> to show it in a dialog the user closes.
   */
  void showWarningMessage(String title, String message, String actionKey, String actionName, boolean modal);
}
