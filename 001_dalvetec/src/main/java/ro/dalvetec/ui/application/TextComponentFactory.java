package ro.dalvetec.ui.application;

/**
 * The text component factory.
 */
public class TextComponentFactory {

  /**
   * Private constructor, static access only.
   */
  private TextComponentFactory() {
  }
}
