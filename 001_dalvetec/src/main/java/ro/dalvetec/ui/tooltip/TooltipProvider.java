package ro.dalvetec.ui.tooltip;

/**
 * The tooltip provider.
 */
public interface TooltipProvider {
  /**
   * The tooltip text.
   *
   * @return The text of the tooltip, <code>null</code> for none.
   */
  String getTooltip();
}
