package ro.dalvetec.ui.theme;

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
