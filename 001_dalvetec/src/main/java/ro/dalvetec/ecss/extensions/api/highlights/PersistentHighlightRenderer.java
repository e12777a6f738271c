package ro.dalvetec.ecss.extensions.api.highlights;

import ro.dalvetec.ecss.highlights.Range;

/**
 * The persistent highlight renderer.
 */
public interface PersistentHighlightRenderer {
  /**
   * Gets the highlight painter.
   */
  HighlightPainter getHighlightPainter(Range range);
}
