package ro.dalvetec.ecss.component.highlight2;

import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.exml.view.graphics.Point;

/**
 * Intercepts actions (e.g the click) on a highlight.
 */
public interface HighlightInteraction{
  /**
   * Gets the point of the mouse event and the highlight it concerns.
   */
  void handleMouse(Point point, Highlight component);
  void reset();
  boolean isActive();
  boolean isEnabled();
}
