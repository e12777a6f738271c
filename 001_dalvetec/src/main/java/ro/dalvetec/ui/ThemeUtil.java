package ro.dalvetec.ui;

/**
 * The theme util.
 */
public class ThemeUtil {

  /**
   * Private constructor, static access only.
   */
  private ThemeUtil() {
  }
}
