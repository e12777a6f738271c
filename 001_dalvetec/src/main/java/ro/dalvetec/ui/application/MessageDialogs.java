package ro.dalvetec.ui.application;

/**
 * The message dialogs.
 */
public class MessageDialogs {

  /**
   * Private constructor, static access only.
   */
  private MessageDialogs() {
  }
}
