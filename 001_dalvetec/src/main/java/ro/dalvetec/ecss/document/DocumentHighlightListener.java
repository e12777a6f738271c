package ro.dalvetec.ecss.document;

import java.util.List;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The document highlight listener.
 */
public interface DocumentHighlightListener {
  /**
   * Highlight added.
   */
  void highlightAdded(CommentHighlight commentHighlight);

  /**
   * Called when a highlight moved.
   *
   * @param range The range of the highlight, where it is now.
   * @param oldStart The offset the highlight started at before.
   * @param oldEnd The offset the highlight ended at before.
   */
  void highlightMoved(Range range, int oldStart, int oldEnd);

  /**
   * Highlight removed.
   */
  void highlightRemoved(Range range);

  /**
   * Highlight updated.
   */
  void highlightUpdated(Range range);

  /**
   * Called when several highlights were removed.
   *
   * @param ranges The ranges of the removed highlights.
   */
  void highlightsRemoved(List<Range> ranges);
}
