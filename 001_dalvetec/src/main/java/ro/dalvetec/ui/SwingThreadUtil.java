package ro.dalvetec.ui;

/**
 * The swing thread util.
 */
public class SwingThreadUtil {

  /**
   * Private constructor, static access only.
   */
  private SwingThreadUtil() {
  }
}
