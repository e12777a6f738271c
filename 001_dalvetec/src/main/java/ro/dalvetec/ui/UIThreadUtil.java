package ro.dalvetec.ui;

/**
 * The uithread util.
 */
public class UIThreadUtil {

  /**
   * Private constructor, static access only.
   */
  private UIThreadUtil() {
  }
}
