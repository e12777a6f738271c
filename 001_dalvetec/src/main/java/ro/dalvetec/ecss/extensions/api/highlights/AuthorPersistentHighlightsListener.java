package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * The author persistent highlights listener.
 */
public interface AuthorPersistentHighlightsListener {
  /**
   * Highlight updated.
   */
  void highlightUpdated(AuthorPersistentHighlight highlight);

  /**
   * Highlight removed.
   */
  void highlightRemoved(AuthorPersistentHighlight highlight);

  /**
   * Highlights changed.
   */
  void highlightsChanged();

  /**
   * Highlight added.
   */
  void highlightAdded(AuthorPersistentHighlight highlight);
}
