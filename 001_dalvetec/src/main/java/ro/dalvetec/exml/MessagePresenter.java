package ro.dalvetec.exml;

/**
 * Shows an error message to the user.
 */
public interface MessagePresenter {

  /**
   * @param message The error message.
   */
  void showErrorMessage(String message);
}
