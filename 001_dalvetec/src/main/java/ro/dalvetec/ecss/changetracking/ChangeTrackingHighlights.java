package ro.dalvetec.ecss.changetracking;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import ro.dalvetec.ecss.document.DocumentEdit;
import ro.dalvetec.ecss.extensions.api.editor.LazyValue;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.highlights.AuthorList;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.layout.Range;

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
   * Gets the additional markers.
   */
  public Collection<? extends Range> getAdditionalMarkers(boolean flag) {
    return null;
  }

  /**
   * Gets the all highlights.
   */
  public Object getAllHighlights() {
    return null;
  }

  /**
   * Gets the all markers.
   */
  public List<? extends Range> getAllMarkers() {
    return null;
  }

  /**
   * Gets the change at.
   */
  public Range getChangeAt(int value) {
    return null;
  }

  /**
   * Gets the display mode.
   */
  public int getDisplayMode() {
    return value;
  }

  /**
   * Gets the element highlights.
   */
  public LinkedHashMap<String,Range> getElementHighlights(AuthorElement authorElement, boolean flag) {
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
   * Gets the highlights between.
   */
  public List<Range> getHighlightsBetween(int value, int value2, boolean flag) {
    return null;
  }

  /**
   * Gets the list.
   */
  public LazyValue getList() {
    return null;
  }

  /**
   * Gets the markers.
   */
  public Object getMarkers() {
    return null;
  }

  /**
   * Gets the notes.
   */
  public Object getNotes(boolean flag) {
    return null;
  }

  /**
   * Gets the ranges between.
   */
  public List getRangesBetween(int value, int value2, boolean flag) {
    return null;
  }

  /**
   * Record edit.
   */
  public void recordEdit(DocumentEdit documentEdit) {
  }
}
