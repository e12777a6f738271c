package ro.dalvetec.exml.view.zoom;

import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.util.ScrollPositionController;

/**
 * Class to keep the position unchanged after a modification has been done 
 * to the view which could cause the view to scroll up
 * (for example if the view is using collapsed model for tags).
 */
public class ScrollPositionKeeper {

  /**
   * Executes specified action and then set the previous scrolling position to the new view.
   * 
   * @param action The action to execute. May be <code>null</code>.
   * @param scrollPositionController Component that controls the scrolling position.
   */
  public static void runPreservingScroll(Runnable action, ScrollPositionController scrollPositionController) {
    // Scrolling stays off while the action runs, so intermediate layouts cause no scroll. The
    // finally block turns it back on even if the action throws.
    scrollPositionController.setScrollingEnabled(false);
    try {
      
      int diffY = 0;
      int diffX = 0;
      Rectangle oldView = scrollPositionController.getViewRect();
      if (oldView != null) {
        Rectangle visible = scrollPositionController.getVisibleRect();
        diffY = oldView.y - visible.y;
        diffX = oldView.x - visible.x;
      }
      
      if (action != null) {
        action.run();
      }
      
      Rectangle newView = scrollPositionController.getViewRect();
      if (newView != null) {
        Rectangle visible = scrollPositionController.getVisibleRect();
        // Keeps the old offset between view and visible area: old view y 100 and visible y 40 give
        // diffY 60, so a new view y 130 targets y 70.
        int newYCoordinate = newView.y - diffY;
        int newXCoordinate = newView.x - diffX;
        Rectangle newVisible = new Rectangle(
            newXCoordinate, newYCoordinate, visible.width, visible.height
        );
        scrollPositionController.scrollRectToVisible(newVisible);
      }
      
    } finally {
      scrollPositionController.setScrollingEnabled(true);
    }
  }
}
