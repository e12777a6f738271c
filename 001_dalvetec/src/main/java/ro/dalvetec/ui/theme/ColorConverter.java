package ro.dalvetec.ui.theme;

/**
 * The color converter.
 */
public class ColorConverter {

  /**
   * Private constructor, static access only.
   */
  private ColorConverter() {
  }
}
