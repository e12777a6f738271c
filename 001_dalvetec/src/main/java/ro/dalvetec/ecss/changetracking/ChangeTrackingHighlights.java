package ro.dalvetec.ecss.changetracking;

import ro.dalvetec.ecss.document.DocumentEdit;
import ro.dalvetec.ecss.extensions.api.editor.LazyValue;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The change tracking highlights.
 */
public interface ChangeTrackingHighlights {
  /**
   * Apply filter.
   */
  void applyFilter(AuthorPersistentHighlightsFilter authorPersistentHighlightsFilter);

  /**
   * Copy for document with converter.
   */
  Object copyForDocumentWithConverter(AuthorDocument authorDocument, ChangeCommentConverter changeCommentConverter);

  /**
   * Find index.
   */
  int findIndex(int value, boolean flag);

  /**
   * Gets the change at.
   */
  Range getChangeAt(int value);

  /**
   * Gets the highlight at.
   */
  Range getHighlightAt(int value);

  /**
   * Gets the highlights.
   */
  Object getHighlights(int value, int value2);

  /**
   * Gets the highlights at.
   */
  Object getHighlightsAt(int value, int value2, boolean flag);

  /**
   * Gets the list.
   */
  LazyValue getList();

  /**
   * Record edit.
   */
  void recordEdit(DocumentEdit documentEdit);
}
