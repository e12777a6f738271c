package ro.dalvetec.util;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Gives access to the scrolling of a view, so that its scroll position can be kept across a change
 * that lays it out again.
 */
public interface ScrollPositionController {

  /**
   * @param enabled <code>false</code> to keep the view from scrolling by itself (after layouts).
   */
  void setScrollingEnabled(boolean enabled);

  /**
   * @return The bounds of the view that must stay in place (the caret's line, for example),
   *         <code>null</code> if there is none.
   */
  Rectangle getViewRect();

  /**
   * @return The visible area.
   */
  Rectangle getVisibleRect();

  /**
   * @param rect The area to make visible.
   */
  void scrollRectToVisible(Rectangle rect);
}
