package ro.dalvetec.ui;

/**
 * The action id util.
 */
public class ActionIdUtil {

  /**
   * Private constructor, static access only.
   */
  private ActionIdUtil() {
  }
}
