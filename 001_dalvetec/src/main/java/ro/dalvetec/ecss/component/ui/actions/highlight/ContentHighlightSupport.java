package ro.dalvetec.ecss.component.ui.actions.highlight;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * The content highlight support.
 */
public class ContentHighlightSupport {
  /**
   * Can highlight.
   */
  public static boolean canHighlight(IAuthorViewport iAuthorViewport, Color color, int value, int value2) {
    return false;
  }
}
