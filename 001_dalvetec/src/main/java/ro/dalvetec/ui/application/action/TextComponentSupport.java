package ro.dalvetec.ui.application.action;

/**
 * The text component support.
 */
public class TextComponentSupport {

  /**
   * Private constructor, static access only.
   */
  private TextComponentSupport() {
  }
}
