package ro.dalvetec.ui;

/**
 * The key event util.
 */
public class KeyEventUtil {

  /**
   * Private constructor, static access only.
   */
  private KeyEventUtil() {
  }
}
