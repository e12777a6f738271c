package ro.dalvetec.ui.application;

/**
 * The font settings.
 */
public class FontSettings {

  /**
   * Private constructor, static access only.
   */
  private FontSettings() {
  }
}
