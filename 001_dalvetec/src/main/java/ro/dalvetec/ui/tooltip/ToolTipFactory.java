package ro.dalvetec.ui.tooltip;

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
