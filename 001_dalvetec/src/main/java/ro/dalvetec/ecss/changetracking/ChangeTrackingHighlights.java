package ro.dalvetec.ecss.changetracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import ro.dalvetec.ecss.document.DocumentHighlightListener;
import ro.dalvetec.ecss.extensions.api.MarkerSerializationHandler;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.highlights.AuthorList;
import ro.dalvetec.ecss.highlights.ChangeAttributeValue;
import ro.dalvetec.ecss.highlights.HighlightStore;
import ro.dalvetec.ecss.highlights.PositionedHighlight;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The tracked changes of a document, kept in the order of their ranges, with the display mode and
 * the filters that hide some of them.
 */
public class ChangeTrackingHighlights implements ChangeTrackingManager, ChangeTracker {
  /** The authors of the changes. */
  private final AuthorList authorList;

  /** What is shown: one of the MODE_ constants. */
  private int displayMode;

  /** Hides the changes of other authors. */
  private final AuthorHighlightFilter authorHighlightFilter;

  /** The filters; applied only when all the changes and comments are shown. */
  private final List<AuthorPersistentHighlightsFilter> filters =
      new ArrayList<AuthorPersistentHighlightsFilter>();

  /** The changes, in Range order. */
  private List<Range> changes = new ArrayList<Range>();

  /** Records the changes of the list, for undo; may be <code>null</code>. */
  private DocumentHighlightListener listener;

  /** <code>true</code> when the edits are tracked. */
  private boolean trackingEnabled;

  /** <code>true</code> when the changes may not be accepted or rejected. */
  private boolean readOnly;

  /**
   * Constructor.
   *
   * @param authorList The authors of the changes.
   * @param displayMode What is shown: one of the MODE_ constants.
   * @param authorHighlightFilter Hides the changes of other authors.
   */
  public ChangeTrackingHighlights(AuthorList authorList, int displayMode,
      AuthorHighlightFilter authorHighlightFilter) {
    this.authorList = authorList;
    this.displayMode = displayMode;
    this.authorHighlightFilter = authorHighlightFilter;
    if (authorHighlightFilter != null) {
      filters.add(authorHighlightFilter);
    }
  }

  /**
   * @see ro.dalvetec.ecss.highlights.HighlightStore#applyFilter(AuthorPersistentHighlightsFilter)
   */
  @Override
  public void applyFilter(AuthorPersistentHighlightsFilter filter) {
    filters.add(filter);
  }

  /**
   * @see ro.dalvetec.ecss.highlights.HighlightStore#copyForDocument(AuthorDocument, MarkerSerializationHandler)
   */
  @Override
  public HighlightStore copyForDocument(AuthorDocument document,
      MarkerSerializationHandler serializationHandler) {
    ChangeTrackingHighlights copy =
        new ChangeTrackingHighlights(new AuthorList(), displayMode, authorHighlightFilter);
    for (Range change : changes) {
      if (serializationHandler == null
          || serializationHandler.shouldSerializePersistentMarker(change)) {
        copy.changes.add(copyOf(change));
      }
    }
    return copy;
  }

  /**
   * Copies the changes for another document; the changes the converter takes become comments.
   *
   * @param document The other document.
   * @param converter Turns changes into comments; may be <code>null</code>.
   * @return The copy.
   */
  public ChangeTrackingHighlights copyForDocumentWithConverter(AuthorDocument document,
      ChangeCommentConverter converter) {
    ChangeTrackingHighlights copy =
        new ChangeTrackingHighlights(new AuthorList(), displayMode, authorHighlightFilter);
    for (Range change : changes) {
      if (converter != null && converter.isConvertible(change)) {
        List<Range> ranges = new ArrayList<Range>();
        ranges.add(change);
        converter.convert(change.getStartOffset(), change.getEndOffset(), ranges);
      } else {
        copy.changes.add(copyOf(change));
      }
    }
    return copy;
  }

  /**
   * @param change A change.
   * @return A copy on the same positions, or the change itself if it has no positions.
   */
  private static Range copyOf(Range change) {
    if (change instanceof PositionedHighlight) {
      TrackedChangeHighlight copy = new TrackedChangeHighlight(change.getType(), change.getId());
      copy.copyPropertiesFrom(change);
      copy.setStartPosition(change.getStartPosition());
      copy.setEndPosition(change.getEndPosition());
      return copy;
    }
    return change;
  }

  /**
   * @param offset An offset.
   * @param first <code>true</code> for the first change that starts at the offset, if several do.
   * @return The index of a change that starts at the offset, or (-(insertion point) - 1).
   */
  public int findIndex(int offset, boolean first) {
    int low = 0;
    int high = changes.size() - 1;
    int found = -1;
    while (low <= high) {
      int mid = (low + high) >>> 1;
      int start = changes.get(mid).getStartOffset();
      if (start < offset) {
        low = mid + 1;
      } else if (start > offset) {
        high = mid - 1;
      } else {
        found = mid;
        if (!first) {
          break;
        }
        high = mid - 1;
      }
    }
    return found != -1 ? found : -low - 1;
  }

  /**
   * @param all <code>true</code> to take all the markers, <code>false</code> to take only those of
   * the changes that are shown.
   * @return The changes that carry a marker of their own kind, such as "split" or "surround".
   */
  public List<Range> getAdditionalMarkers(boolean all) {
    List<Range> result = new ArrayList<Range>();
    for (Range change : all ? changes : getFilteredChanges()) {
      if (change.getMarker() != null) {
        result.add(change);
      }
    }
    return result;
  }

  /**
   * @return All the changes.
   */
  public List<Range> getAllHighlights() {
    return new ArrayList<Range>(changes);
  }

  /**
   * @return The changes serialized as plain change markers: those with no marker of their own kind.
   */
  public List<Range> getMarkers() {
    List<Range> result = new ArrayList<Range>();
    for (Range change : changes) {
      if (change.getMarker() == null) {
        result.add(change);
      }
    }
    return result;
  }

  /**
   * @return All the markers of the changes, those with a marker of their own kind included.
   */
  public List<Range> getAllMarkers() {
    return new ArrayList<Range>(changes);
  }

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @param filter <code>true</code> to leave out the hidden changes.
   * @return The markers of the changes that touch the range.
   */
  public List<Range> getMarkers(int start, int end, boolean filter) {
    return collectChangesAt(start, end, filter);
  }

  /**
   * @see ro.dalvetec.ecss.changetracking.ChangeTrackingManager#getChangeAt(int)
   */
  @Override
  public Range getChangeAt(int offset) {
    return findChangeAt(offset, true);
  }

  /**
   * @see ro.dalvetec.ecss.changetracking.ChangeTrackingManager#findChangeAt(int, boolean)
   */
  @Override
  public Range findChangeAt(int offset, boolean strict) {
    Range result = null;
    for (Range change : changes) {
      if (change.getStartOffset() > offset) {
        break;
      }
      if (strict ? change.getStartOffset() <= offset && offset <= change.getEndOffset()
          : change.getStartOffset() <= offset && offset <= change.getEndOffset() + 1) {
        result = change;
      }
    }
    return result;
  }

  /**
   * @return What is shown: one of the MODE_ constants.
   */
  public int getDisplayMode() {
    return displayMode;
  }

  /**
   * @param displayMode What is shown: one of the MODE_ constants.
   */
  public void setDisplayMode(int displayMode) {
    this.displayMode = displayMode;
  }

  /**
   * @param element An element.
   * @param filter <code>true</code> to leave out the hidden changes.
   * @return The changes of the attributes of the element, by attribute name.
   */
  public LinkedHashMap<String, Range> getElementHighlights(AuthorElement element, boolean filter) {
    LinkedHashMap<String, Range> result = new LinkedHashMap<String, Range>();
    for (Range change : filter ? getFilteredChanges() : changes) {
      if (change instanceof ChangeAttributeValue && change.getNode() == element) {
        result.put(((ChangeAttributeValue) change).getAttributeName(), change);
      }
    }
    return result;
  }

  /**
   * @see ro.dalvetec.ecss.changetracking.ChangeTrackingManager#getElementAttributes(AuthorElement, boolean)
   */
  @Override
  public LinkedHashMap<String, ChangeAttributeValue> getElementAttributes(AuthorElement element,
      boolean includeValues) {
    LinkedHashMap<String, ChangeAttributeValue> result =
        new LinkedHashMap<String, ChangeAttributeValue>();
    for (Range change : changes) {
      if (change instanceof ChangeAttributeValue && change.getNode() == element
          && (includeValues || ChangeAttributeValue.isAttributeChange(change))) {
        result.put(((ChangeAttributeValue) change).getAttributeName(), (ChangeAttributeValue) change);
      }
    }
    return result;
  }

  /**
   * @param offset An offset.
   * @return The innermost change whose range holds the offset, or <code>null</code>.
   */
  @Override
  public Range getHighlightAt(int offset) {
    return findChangeAt(offset, true);
  }

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @return The changes that overlap the range, or <code>null</code> if there are none.
   */
  public Range[] getHighlights(int start, int end) {
    List<Range> found = collectChangesAt(start, end, false);
    return found.isEmpty() ? null : found.toArray(new Range[found.size()]);
  }

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @param filter <code>true</code> to leave out the hidden changes.
   * @return The changes that overlap the range, <code>null</code> if there are none.
   */
  public List<Range> getHighlights(int start, int end, boolean filter) {
    return getHighlightsAt(start, end, filter);
  }

  /**
   * @see ro.dalvetec.ecss.highlights.HighlightStore#getHighlights(boolean)
   */
  @Override
  public List<Range> getHighlights(boolean filter) {
    return filter ? getFilteredChanges() : new ArrayList<Range>(changes);
  }

  /**
   * @see ro.dalvetec.ecss.highlights.HighlightStore#getHighlightsAt(int, int, boolean)
   */
  @Override
  public List<Range> getHighlightsAt(int start, int end, boolean filter) {
    List<Range> result = collectChangesAt(start, end, filter);
    // As the store contract asks: none found is null.
    return result.isEmpty() ? null : result;
  }

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @param filter <code>true</code> to leave out the hidden changes.
   * @return The changes that overlap the range, maybe none.
   */
  private List<Range> collectChangesAt(int start, int end, boolean filter) {
    List<Range> result = new ArrayList<Range>();
    for (Range change : filter ? getFilteredChanges() : changes) {
      if (change.getStartOffset() > end) {
        break;
      }
      if (change.getEndOffset() >= start) {
        result.add(change);
      }
    }
    return result;
  }

  /**
   * @see ro.dalvetec.ecss.highlights.HighlightStore#getHighlightsInRange(int, int, boolean)
   */
  @Override
  public List<Range> getHighlightsInRange(int start, int end, boolean filter) {
    return collectChangesAt(start, end, filter);
  }

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @param filter <code>true</code> to leave out the hidden changes.
   * @return The changes that overlap the range.
   */
  public List<Range> getHighlightsBetween(int start, int end, boolean filter) {
    return collectChangesAt(start, end, filter);
  }

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @param filter <code>true</code> to leave out the hidden changes.
   * @return The changes that overlap the range.
   */
  public List<Range> getRangesBetween(int start, int end, boolean filter) {
    return collectChangesAt(start, end, filter);
  }

  /**
   * @return The live list of the changes, in Range order.
   */
  public List<Range> getList() {
    return changes;
  }

  /**
   * @param filter <code>true</code> to leave out the hidden changes.
   * @return The changes that carry a comment.
   */
  public List<Range> getNotes(boolean filter) {
    List<Range> result = new ArrayList<Range>();
    for (Range change : filter ? getFilteredChanges() : changes) {
      String comment = change.getComment();
      if (comment != null && comment.length() > 0) {
        result.add(change);
      }
    }
    return result;
  }

  /**
   * @see ro.dalvetec.ecss.highlights.HighlightStore#recordEdit(DocumentHighlightListener)
   */
  @Override
  public void recordEdit(DocumentHighlightListener listener) {
    this.listener = listener;
  }

  /**
   * Removes the change, if it is in the list.
   *
   * @see ro.dalvetec.ecss.highlights.HighlightStore#accepts(Range, boolean)
   */
  @Override
  public boolean accepts(Range change, boolean disableRollback) {
    int index = Collections.binarySearch(changes, change);
    boolean found = index >= 0;
    if (found) {
      changes.remove(index);
      if (listener != null && !disableRollback) {
        listener.highlightRemoved(change);
      }
    }
    return found;
  }

  /**
   * @see ro.dalvetec.ecss.changetracking.ChangeTrackingManager#insertChange(Range, boolean)
   */
  @Override
  public void insertChange(Range change, boolean sync) {
    int index = Collections.binarySearch(changes, change);
    changes.add(index >= 0 ? index + 1 : -index - 1, change);
    String author = change.getAuthor();
    String timestamp = change.getTimestamp();
    if (authorList != null && author != null && author.length() > 0 && timestamp != null
        && timestamp.length() > 0) {
      authorList.addOrUpdate(author, timestamp);
    }
    if (listener != null && sync) {
      listener.highlightUpdated(change);
    }
  }

  /**
   * @see ro.dalvetec.ecss.changetracking.ChangeTrackingManager#getChangeCount()
   */
  @Override
  public int getChangeCount() {
    return changes.size();
  }

  /**
   * @see ro.dalvetec.ecss.changetracking.ChangeTrackingManager#setTrackingEnabled(boolean)
   */
  @Override
  public void setTrackingEnabled(boolean enabled) {
    this.trackingEnabled = enabled;
  }

  /**
   * @see ro.dalvetec.ecss.changetracking.ChangeTrackingManager#isTrackingEnabled()
   */
  @Override
  public boolean isTrackingEnabled() {
    return trackingEnabled;
  }

  /**
   * @see ro.dalvetec.ecss.changetracking.ChangeTrackingManager#isReadOnly()
   */
  @Override
  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * @param readOnly <code>true</code> when the changes may not be accepted or rejected.
   */
  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  /**
   * @return The changes that no filter hides; the filters apply only when everything is shown.
   */
  private List<Range> getFilteredChanges() {
    List<Range> result = new ArrayList<Range>(changes);
    if (displayMode == MODE_ALL) {
      for (Iterator<Range> it = result.iterator(); it.hasNext();) {
        Range change = it.next();
        for (AuthorPersistentHighlightsFilter filter : filters) {
          if (filter.isFiltered(change)) {
            it.remove();
            break;
          }
        }
      }
    }
    return result;
  }

  /**
   * @return <code>true</code> when the edits are tracked.
   */
  public boolean isTrackingChanges() {
    return trackingEnabled;
  }

  /**
   * @param tracking <code>true</code> to track the edits, see {@link #setTrackingEnabled(boolean)}.
   */
  public void setTrackingChanges(boolean tracking) {
    setTrackingEnabled(tracking);
  }

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @return The shown changes that touch the range.
   */
  public AuthorPersistentHighlight[] getChangeHighlights(int start, int end) {
    return collectChangesAt(start, end, true).toArray(new AuthorPersistentHighlight[0]);
  }

  /**
   * @return All the shown changes.
   */
  public AuthorPersistentHighlight[] getChangeHighlights() {
    return getFilteredChanges().toArray(new AuthorPersistentHighlight[0]);
  }

  /**
   * @return The shown changes of attributes.
   */
  public AuthorPersistentHighlight[] getAttributeChangeHighlights() {
    List<AuthorPersistentHighlight> result = new ArrayList<AuthorPersistentHighlight>();
    for (Range change : getFilteredChanges()) {
      if (ChangeAttributeValue.isAttributeChange(change)) {
        result.add(change);
      }
    }
    return result.toArray(new AuthorPersistentHighlight[0]);
  }
}
