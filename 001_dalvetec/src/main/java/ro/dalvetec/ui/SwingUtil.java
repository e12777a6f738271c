package ro.dalvetec.ui;

/**
 * The swing util.
 */
public class SwingUtil {

  /**
   * Private constructor, static access only.
   */
  private SwingUtil() {
  }
}
