package ro.dalvetec.ui;

/**
 * The uiutil.
 */
public class UIUtil {

  /**
   * Private constructor, static access only.
   */
  private UIUtil() {
  }
}
