package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * The author persistent highlights filter.
 */
public interface AuthorPersistentHighlightsFilter {
  /**
   * Tells if filtered.
   */
  boolean isFiltered(AuthorPersistentHighlight ph);
}
