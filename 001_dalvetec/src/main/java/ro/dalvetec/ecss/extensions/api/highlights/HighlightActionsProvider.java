package ro.dalvetec.ecss.extensions.api.highlights;

import java.util.List;
import javax.swing.Action;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * The highlight actions provider.
 */
public interface HighlightActionsProvider {
  /**
   * Gets the actions.
   */
  List<Action> getActions(AuthorAccess authorAccess);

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
