package ro.dalvetec.ui.theme;

/**
 * The theme.
 */
public class Theme {

  /**
   * Private constructor, static access only.
   */
  private Theme() {
  }
}
