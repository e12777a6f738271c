package ro.dalvetec.ui;

/**
 * The ui theme.
 */
public class UiTheme {

  /**
   * Private constructor, static access only.
   */
  private UiTheme() {
  }
}
