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
   * Highlight moved.
   */
  void highlightMoved(Range range, int value, int value2);

  /**
   * Highlight removed.
   */
  void highlightRemoved(Range range);

  /**
   * Highlight updated.
   */
  void highlightUpdated(Range range);

  /**
   * Highlights removed.
   */
  void highlightsRemoved(List<Range> list);
}
