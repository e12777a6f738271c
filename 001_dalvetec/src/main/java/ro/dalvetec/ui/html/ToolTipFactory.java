package ro.dalvetec.ui.html;

/**
 * The tool tip factory.
 */
public class ToolTipFactory {

  /**
   * Private constructor, static access only.
   */
  private ToolTipFactory() {
  }
}
