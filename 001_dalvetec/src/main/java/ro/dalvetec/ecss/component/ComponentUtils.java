package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.highlights.Range;

/**
 * Utilities of the author editor component.
 */
public class ComponentUtils {
  /**
   * Selects the content a highlight (a tracked change, a comment) covers, so that the user sees
   * it as the current one. An empty highlight only moves the caret to its start.
   *
   * @param viewport The author view.
   * @param highlight The highlight; its end offset is included in it.
   * @param caretAtStart <code>true</code> to leave the caret at the start of the highlight.
   */
  public static void selectHighlight(IAuthorViewport viewport, Range highlight,
      boolean caretAtStart) {
    if (highlight.isEmpty()) {
      viewport.moveTo(highlight.getStartOffset());
    } else {
      viewport.select(highlight.getStartOffset(), highlight.getEndOffset() + 1, caretAtStart);
    }
  }
}
