package ro.dalvetec.ui;

/**
 * The action util.
 */
public class ActionUtil {

  /**
   * Private constructor, static access only.
   */
  private ActionUtil() {
  }
}
