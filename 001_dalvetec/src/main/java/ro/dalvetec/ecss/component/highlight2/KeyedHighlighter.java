package ro.dalvetec.ecss.component.highlight2;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighterListener;
import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainter;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Keeps the highlights that are not saved with the document (such as the spelling problems or the
 * find results) under the key of whoever added them, and paints the persistent ones.
 */
public interface KeyedHighlighter {
  /**
   * @param key The key of the owner.
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * @return The highlights of the owner that touch the range.
   */
  Highlight[] getHighlightsForKey(String key, int startOffset, int endOffset);

  /**
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * @return All the highlights to paint in the range, the persistent ones included.
   */
  Highlight[] getHighlightsInRange(int startOffset, int endOffset);

  /**
   * @param range A persistent highlight.
   * @return The highlight that paints it.
   */
  Highlight createRenderedHighlight(Range range);

  /**
   * Adds a highlight.
   *
   * @param key The key of the owner.
   * @param startOffset The start offset.
   * @param endOffset The end offset, inclusive.
   * @param painter Paints the highlight.
   * @param additionalData The data of the owner; may be <code>null</code>.
   * @return The highlight.
   * @throws BadLocationException When the range is outside the document.
   */
  Highlight addHighlightForKey(String key, int startOffset, int endOffset, HighlightPainter painter,
      Object additionalData) throws BadLocationException;

  /**
   * @param key The key of the owner.
   * @param highlight A highlight of the owner to remove.
   */
  void removeHighlightForKey(String key, Highlight highlight);

  /**
   * @param key The key of the owner.
   * @param highlights Highlights of the owner to remove.
   */
  void removeHighlightsForKey(String key, Highlight[] highlights);

  /**
   * Removes the highlights of all the owners.
   */
  void removeAllKeyedHighlights();

  /**
   * @param key The key of the owner.
   * @return All the highlights of the owner.
   */
  Highlight[] getAllHighlightsForKey(String key);

  /**
   * @param key The key of the owner.
   */
  void removeAllHighlightsForKey(String key);

  /**
   * @param listener Told of the changes of the highlights.
   * @param key The key of the owner whose highlights are followed; <code>null</code> for all.
   */
  void addHighlighterListener(AuthorHighlighterListener listener, String key);
}
