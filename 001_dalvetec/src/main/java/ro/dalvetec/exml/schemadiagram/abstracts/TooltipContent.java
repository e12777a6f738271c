package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The content of the tooltip of a diagram view.
 */
public interface TooltipContent {
  /**
   * @return The text of the tooltip.
   */
  String getText();
}
