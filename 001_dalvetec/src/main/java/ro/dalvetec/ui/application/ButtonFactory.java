package ro.dalvetec.ui.application;

/**
 * The button factory.
 */
public class ButtonFactory {

  /**
   * Private constructor, static access only.
   */
  private ButtonFactory() {
  }
}
