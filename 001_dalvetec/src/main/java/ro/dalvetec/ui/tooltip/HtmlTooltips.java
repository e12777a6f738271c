package ro.dalvetec.ui.tooltip;

/**
 * The html tooltips.
 */
public class HtmlTooltips {

  /**
   * Private constructor, static access only.
   */
  private HtmlTooltips() {
  }
}
