package ro.dalvetec.ecss.component.highlight2;

import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.extensions.api.highlights.RectangleHighlightPainter;

/**
 * The non persistent highlighter.
 */
public interface NonPersistentHighlighter {
  /**
   * Add highlight.
   */
  void addHighlight(String text, int value, int value2, RectangleHighlightPainter rectangleHighlightPainter, Object value3);

  /**
   * Gets the highlights.
   */
  Highlight[] getHighlights(String text);

  /**
   * Remove all highlights.
   */
  void removeAllHighlights(String text);

  /**
   * Remove highlights.
   */
  void removeHighlights(String text, Highlight[] highlights);
}
