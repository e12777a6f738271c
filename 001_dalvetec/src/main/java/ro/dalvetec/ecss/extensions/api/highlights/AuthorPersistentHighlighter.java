package ro.dalvetec.ecss.extensions.api.highlights;

import java.util.LinkedHashMap;

/**
 * The author persistent highlighter.
 */
public interface AuthorPersistentHighlighter {
  /**
   * Gets the highlights for key.
   */
  Highlight[] getHighlightsForKey(String key, int startOffset, int endOffset);

  /**
   * Gets the highlights in range.
   */
  Highlight[] getHighlightsInRange(int startOffset, int endOffset);

  /**
   * Add highlight.
   */
  void addHighlight(int value, int value2, LinkedHashMap linkedHashMap);

  /**
   * Gets the highlights.
   */
  AuthorPersistentHighlight[] getHighlights(int value, int value2);

  /**
   * Remove highlight.
   */
  void removeHighlight(AuthorPersistentHighlight authorPersistentHighlight);
}
