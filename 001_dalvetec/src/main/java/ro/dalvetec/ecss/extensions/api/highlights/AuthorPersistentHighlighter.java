package ro.dalvetec.ecss.extensions.api.highlights;

import java.util.LinkedHashMap;

/**
 * Adds, finds and removes the custom persistent highlights of a document: highlights that an
 * extension adds and that are saved with the document.
 */
public interface AuthorPersistentHighlighter {
  /**
   * Adds a custom highlight.
   *
   * @param startOffset The start offset.
   * @param endOffset The end offset, inclusive.
   * @param properties The properties of the highlight; may be <code>null</code>.
   * @return The highlight.
   * @throws IllegalArgumentException When the range is not valid.
   */
  AuthorPersistentHighlight addHighlight(int startOffset, int endOffset,
      LinkedHashMap<String, String> properties) throws IllegalArgumentException;

  /**
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * @return <code>true</code> if a highlight may be added over the range.
   */
  boolean canAddHighlight(int startOffset, int endOffset);

  /**
   * @param highlight A highlight.
   * @param properties Its new properties.
   */
  void setProperties(AuthorPersistentHighlight highlight, LinkedHashMap<String, String> properties);

  /**
   * @return All the custom highlights.
   */
  AuthorPersistentHighlight[] getHighlights();

  /**
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * @return The custom highlights that touch the range.
   */
  AuthorPersistentHighlight[] getHighlights(int startOffset, int endOffset);

  /**
   * @param highlight The highlight to remove.
   */
  void removeHighlight(AuthorPersistentHighlight highlight);

  /**
   * Removes all the custom highlights.
   */
  void removeAllHighlights();

  /**
   * @param renderer Gives the painters of the custom highlights.
   */
  void setHighlightRenderer(PersistentHighlightRenderer renderer);

  /**
   * @param provider Gives the actions offered on the custom highlights.
   */
  void setHighlightsActionsProvider(AuthorPersistentHighlightActionsProvider provider);

  /**
   * @return Gives the actions offered on the custom highlights; may be <code>null</code>.
   */
  AuthorPersistentHighlightActionsProvider getActionsProvider();
}
