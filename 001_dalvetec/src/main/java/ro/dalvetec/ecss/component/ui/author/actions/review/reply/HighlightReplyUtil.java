package ro.dalvetec.ecss.component.ui.author.actions.review.reply;

import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Finds the highlight a reply of the review goes to.
 */
public class HighlightReplyUtil {
  /**
   * A reply goes to the document's own instance of the highlight replied to: a tracked change
   * given by another view (a copy) is looked up, by its ID, among the changes the layout context
   * tracks.
   *
   * @param layoutContext The layout context of the document.
   * @param highlight The highlight replied to.
   * @return The tracked change of the same ID, else the given highlight.
   */
  public static Range resolveReplyTarget(Object layoutContext, Range highlight) {
    if (layoutContext instanceof LayoutContext && highlight != null
        && highlight.getHighlightId() != null
        && ((LayoutContext) layoutContext).getTrackChanges() != null) {
      for (Range change : ((LayoutContext) layoutContext).getTrackChanges().getAllHighlights()) {
        if (change == highlight) {
          return highlight;
        }
        if (highlight.getHighlightId().equals(change.getHighlightId())
            && change.getType() == highlight.getType()) {
          return change;
        }
      }
    }
    return highlight;
  }
}
