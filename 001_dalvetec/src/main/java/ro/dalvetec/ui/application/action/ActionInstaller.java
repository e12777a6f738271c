package ro.dalvetec.ui.application.action;

/**
 * The action installer.
 */
public class ActionInstaller {

  /**
   * Private constructor, static access only.
   */
  private ActionInstaller() {
  }
}
