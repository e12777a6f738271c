package ro.dalvetec.ecss.changetracking;

import ro.dalvetec.ecss.document.DocumentEdit;
import ro.dalvetec.ecss.extensions.api.editor.LazyValue;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.highlights.AuthorList;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The change tracking highlights.
 */
public class ChangeTrackingHighlights {
  /** The author list. */
  private AuthorList authorList;

  /** The value. */
  private int value;

  /** The author highlight filter. */
  private AuthorHighlightFilter authorHighlightFilter;

  /**
   * Constructor.
   */
  public ChangeTrackingHighlights(AuthorList authorList, int value, AuthorHighlightFilter authorHighlightFilter) {
    this.authorList = authorList;
    this.value = value;
    this.authorHighlightFilter = authorHighlightFilter;
  }

  /**
   * Apply filter.
   */
  public void applyFilter(AuthorPersistentHighlightsFilter authorPersistentHighlightsFilter) {
  }

  /**
   * Copy for document with converter.
   */
  public Object copyForDocumentWithConverter(AuthorDocument authorDocument, ChangeCommentConverter changeCommentConverter) {
    return null;
  }

  /**
   * Find index.
   */
  public int findIndex(int value, boolean flag) {
    return 0;
  }

  /**
   * Gets the change at.
   */
  public Range getChangeAt(int value) {
    return null;
  }

  /**
   * Gets the highlight at.
   */
  public Range getHighlightAt(int value) {
    return null;
  }

  /**
   * Gets the highlights.
   */
  public Object getHighlights(int value, int value2) {
    return null;
  }

  /**
   * Gets the highlights at.
   */
  public Object getHighlightsAt(int value, int value2, boolean flag) {
    return null;
  }

  /**
   * Gets the list.
   */
  public LazyValue getList() {
    return null;
  }

  /**
   * Record edit.
   */
  public void recordEdit(DocumentEdit documentEdit) {
  }
}
