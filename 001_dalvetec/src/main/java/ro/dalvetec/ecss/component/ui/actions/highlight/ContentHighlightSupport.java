package ro.dalvetec.ecss.component.ui.actions.highlight;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * Tells where the content highlight colors may be applied in the author page.
 */
public class ContentHighlightSupport {
  /**
   * A content highlight (or, with no color, its removal) may be applied over a range that is not
   * empty and that may be changed: the document may be edited, the range lies inside it and
   * neither end is inside content that is not editable (see {@link EditPermission#canEdit}).
   *
   * @param viewport The author view.
   * @param color The color applied; <code>null</code> for the "No Color" state, which removes
   * the highlights of the range and is allowed where a color is.
   * @param startOffset The start offset of the range.
   * @param endOffset The end offset of the range, excluded.
   * @return <code>true</code> if the highlight may be applied.
   */
  public static boolean canHighlight(IAuthorViewport viewport, Color color, int startOffset,
      int endOffset) {
    return startOffset < endOffset && viewport.getController() != null
        && EditPermission.canEdit(viewport.getController(), null, startOffset, endOffset);
  }
}
