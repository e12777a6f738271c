package ro.dalvetec.ecss.component.highlight2;

import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainter;

/**
 * The non persistent highlighter.
 */
public interface NonPersistentHighlighter {
  /**
   * Add highlight.
   *
   * @throws BadLocationException When the range is outside the document.
   */
  void addHighlight(String key, int startOffset, int endOffset, HighlightPainter painter, Object additionalData)
      throws BadLocationException;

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
