package ro.dalvetec.ecss.author;

/**
 * The author access.
 */
public interface AuthorAccess {
  /**
   * Add author persistent highlight listener.
   */
  void addAuthorPersistentHighlightListener(Object value);

  /**
   * Add caret listener.
   */
  void addCaretListener(Object value);

  /**
   * Add document change listener.
   */
  void addDocumentChangeListener(Object value);
}
