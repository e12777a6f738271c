package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * The highlight actions provider.
 */
public interface HighlightActionsProvider {
  /**
   * Gets the collapsed widget icon.
   */
  Object getCollapsedWidgetIcon();

  /**
   * Gets the expanded widget icon.
   */
  Object getExpandedWidgetIcon();

  /**
   * Gets the rendering style.
   */
  HighlightActionsRenderingStyle getRenderingStyle();

  /**
   * Gets the widget tooltip message.
   */
  String getWidgetTooltipMessage();
}
