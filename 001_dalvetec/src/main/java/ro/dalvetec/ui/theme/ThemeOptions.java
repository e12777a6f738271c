package ro.dalvetec.ui.theme;

/**
 * The theme options.
 */
public class ThemeOptions {

  /**
   * Private constructor, static access only.
   */
  private ThemeOptions() {
  }
}
