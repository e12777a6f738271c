package ro.dalvetec.ecss.author;

import ro.dalvetec.ecss.dom.DocumentChangeListener;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;

/**
 * The author access.
 */
public interface AuthorAccess {
  /**
   * Add author persistent highlight listener.
   */
  void addAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener authorPersistentHighlightsListener);

  /**
   * Add caret listener.
   */
  void addCaretListener((caretEven[...]ons() ]ons());

  /**
   * Add document change listener.
   */
  void addDocumentChangeListener(DocumentChangeListener documentChangeListener);
}
