package ro.dalvetec.ecss.component.handlers;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.component.callouts.view.CalloutView;
import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.ecss.layout.ViewPosition;
import ro.dalvetec.exml.view.ViewEvent;

/**
 * The viewport handler.
 */
public interface ViewportHandler {
  /**
   * On mouse event.
   */
  boolean onMouseEvent(IAuthorViewport av, ViewPosition pos, CalloutView callout, ViewEvent e, int clickCount);

  /**
   * Gets the cursor type.
   */
  CursorType getCursorType();

  /**
   * Update hover row.
   */
  void updateHoverRow(IAuthorViewport av);

  /**
   * Clear hover row.
   */
  void clearHoverRow();

  /**
   * Gets the row insert offset.
   */
  int getRowInsertOffset(IAuthorViewport av, int x, int y);
}
