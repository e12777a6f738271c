/*
 * Keeps a document's persistent highlights in one list ordered by the ranges' natural order and
 * answers offset queries over it. Adds go through a binary search, and a highlight that compares
 * equal to an existing one is returned in place of the new one. Each add records its author and
 * timestamp in the AuthorList. Queries read either the raw list or a filtered copy, and the
 * filters, starting with the change tracker, apply only when filterMode is 3. Changes notify the
 * DocumentHighlightListener set by recordEdit unless disableRollback is true, and attribute or
 * offset updates take a range out and reinsert it so its place matches its new state.
 */
package ro.dalvetec.ecss.highlights;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.changetracking.AuthorHighlightFilter;
import ro.dalvetec.ecss.changetracking.OffsetRangeHighlight;
import ro.dalvetec.ecss.document.DocumentHighlightListener;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.MarkerSerializationHandler;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

public class PersistentHighlightManager implements HighlightStore {
	
	private static final Logger logger = LoggerFactory.getLogger(PersistentHighlightManager.class.getName());
	private final AuthorList authors;
	private DocumentHighlightListener listener;

	/**
	 * Ordered by Range.compareTo, which the binary searches in insertHighlight, accepts and
	 * findExistingHighlight depend on; copyForDocument assigns the copy's list directly.
	 */
	private List<CommentHighlight> highlights = new ArrayList<CommentHighlight>();
	/**
	 * The change tracker is always the first filter, and applyFilter appends the others.
	 */
	private final List<AuthorPersistentHighlightsFilter> filters = new ArrayList<AuthorPersistentHighlightsFilter>();

	private final AuthorHighlightFilter changeTracker;

	/**
	 * Starts at 0, and getFilteredHighlights applies filters only when it equals 3.
	 */
	private int filterMode;

	public PersistentHighlightManager(final AuthorList authors, final AuthorHighlightFilter changeTracker) {
		this.authors = authors;
		this.changeTracker = changeTracker;
		filters.add(changeTracker);
	}

	public CommentHighlight addPersistentHighlight(final Position start, final Position end, final PersistentHighlightType type,
			final LinkedHashMap<String, String> attrs, final boolean disableRollback) {
		String date = null;
		if (attrs != null) {
			date = attrs.get("timestamp");
		}
		CommentHighlight highlight = new CommentHighlight(type, date);
		highlight.setStartPosition(start);
		highlight.setEndPosition(end);
		if (attrs != null) {
			highlight.setAttributes(attrs, false);
		}
		// If an equal highlight is already stored, it is returned, and the new one is dropped
		// without notifying anyone.
		final CommentHighlight existing = findExistingHighlight(highlight);
		if (existing == null) {
			insertHighlight(highlight, -1, disableRollback);
		} else {
			highlight = existing;
		}
		return highlight;
	}

	private void insertHighlight(final CommentHighlight highlight, final int insertionPoint, final boolean disableRollback) {
		if (logger.isDebugEnabled()) {
			logger.debug("Add mark:" + highlight);
		}
		if (insertionPoint != -1) {
			this.highlights.add(insertionPoint, highlight);
		} else {
			// When an equal element is found, the new one goes right after it; otherwise
			// binarySearch returns minus the insertion point minus one, so -3 means index 2.
			final int index = Collections.binarySearch(this.highlights, highlight);
			if (index >= 0) {
				this.highlights.add(index + 1, highlight);
			} else {
				this.highlights.add(-index - 1, highlight);
			}
		}
		// disableRollback only suppresses the listener; the author update below still runs.
		if (listener != null && !disableRollback) {
			listener.highlightAdded(highlight);
		}
		final String authorName = highlight.getAuthor();
		final String cs = highlight.getTimestamp();
		// The author list is updated only when both the author and the timestamp are non-empty.
		if (authorName != null && authorName.length() > 0 && cs != null && cs.length() > 0) {
			authors.addOrUpdate(authorName, cs);
		}
	}

	@Override
	public void recordEdit(final DocumentHighlightListener listener) {
		this.listener = listener;
	}

	@Override
	public List<Range> getHighlights(final boolean filterChanges) {
		// Both branches return a new list, so callers may modify it without touching the store.
		return filterChanges ? new ArrayList<Range>(getFilteredHighlights()) : new ArrayList<Range>(this.highlights);
	}

	/**
	 * Find higlights for the specified type.
	 * @param type - the type of persistent higlights to search for
	 * @return - list of persistent higlights. Min size 0.
	 */
	public List<Range> getHighlightsOfType(PersistentHighlightType type) {
		// Works on the unfiltered list, so filters and filter mode are ignored here.
		List<Range> retList = new ArrayList<Range>(this.highlights);
		for (Iterator<Range> it = retList.iterator(); it.hasNext();) {
			Range range = it.next();
			if(range.getType() != type) {
				it.remove();
			}
		}
		
		return retList;
	}
	
	@Override
	public List<Range> getHighlightsAt(final int offset, final int end, final boolean filterChanges) {
		// A null type matches every type, and the result is null rather than empty when nothing
		// overlaps.
		return findOverlappingHighlights(offset, end, null, filterChanges);
	}

	public Range findEnclosingHighlight(final Range current) {
		// Returns current unchanged when it has no parent id, is a custom highlight, or lies
		// inside a range with the same parent id and a later time. Otherwise it returns the last
		// enclosing range whose id equals current's parent id, or null if there is none.
		Range ret = current;
		if (current.getParentId() != null) {
			final PersistentHighlightType type = current.getType();
			final String id = current.getParentId();
			Range topNonSimple = current;
			Range equals = null;
			if (type != PersistentHighlightType.CUSTOM_HIGHLIGHT && id != null) {
				final int start = current.getStartOffset();
				final int end = current.getEndOffset();
				final long diff = current.getTime();
				final List<Range> existing = new ArrayList<Range>(getFilteredHighlights());
				for (int i = 0, len = existing.size(); i < len; i++) {
					final Range range = existing.get(i);
					if (range.getType() != PersistentHighlightType.CUSTOM_HIGHLIGHT && range != current) {
						final int rangeStart = range.getStartOffset();
						final int rangeEnd = range.getEndOffset();
						final String rangeId = range.getParentId();
						final String parentId = range.getId();
						// The early break assumes the ranges come in increasing start order, so
						// none after this one can contain current.
						if (rangeStart > end) {
							break;
						}
						if (rangeStart <= start && rangeEnd >= end) {
							if (Equaler.verifyEquals(rangeId, id)) {
								// A later time, meaning a strictly positive difference, marks a
								// sibling with the same parent id that takes precedence over
								// current.
								if (range.getTime() - diff > 0) {
									topNonSimple = range;
								}
							} else if (Equaler.verifyEquals(parentId, id)) {
								equals = range;
							}
						}
					}
				}
				if (topNonSimple == current) {
					ret = equals;
				}
			}
		}

		return ret;
	}

	public List<Range> getChildHighlights(final AuthorPersistentHighlight range) {
		final List<Range> ret = new ArrayList<Range>();
		final PersistentHighlightType type = range.getType();
		final String id = ((Range) range).getId();
		// Groups every non-custom range inside the given bounds by its parent id, then walks the
		// groups from the given id. Example: A with id 1, B with id 2 and parent 1, and C with
		// parent 2 give [B, C].
		if (type != PersistentHighlightType.CUSTOM_HIGHLIGHT && id != null) {
			final int start = range.getStartOffset();
			final int end = range.getEndOffset();
			final Map<String, List<Range>> groups = new HashMap<String, List<Range>>();
			final List<Range> existing = new ArrayList<Range>(getFilteredHighlights());
			for (int i = 0, len = existing.size(); i < len; i++) {
				final Range range2 = existing.get(i);
				if (range2.getType() != PersistentHighlightType.CUSTOM_HIGHLIGHT) {
					final int rangeStart = range2.getStartOffset();
					final int rangeEnd = range2.getEndOffset();
					if (rangeStart > end) {
						break;
					}
					if (start <= rangeStart && end >= rangeEnd) {
						final String rangeId = range2.getParentId();
						if (rangeId != null) {
							List<Range> values = groups.get(rangeId);
							// A new group list is created on first sight of a parent id; the put
							// afterwards stores it, or stores the existing list again.
							if (values == null) {
								values = new ArrayList<Range>();
							}
							values.add(range2);
							groups.put(rangeId, values);
						}
					}
				}
			}
			collectChildren(ret, id, groups);
		}
		return ret;
	}

	public boolean hasEnclosingHighlight(final Range current) {
		// Despite the name, this returns true when a non-custom range inside current's bounds,
		// including one with the same bounds, has current's id as its parent id.
		boolean ret = false;
		final PersistentHighlightType type = current.getType();
		final String parentId = current.getId();
		if (type != PersistentHighlightType.CUSTOM_HIGHLIGHT && parentId != null) {
			final int start = current.getStartOffset();
			final int end = current.getEndOffset();
			final List<Range> existing = new ArrayList<Range>(getFilteredHighlights());
			for (int i = 0, len = existing.size(); i < len; i++) {
				final Range range = existing.get(i);
				if (range.getType() != PersistentHighlightType.CUSTOM_HIGHLIGHT) {
					final int rangeStart = range.getStartOffset();
					final int rangeEnd = range.getEndOffset();
					if (rangeStart > end) {
						break;
					}
					if (start <= rangeStart && end >= rangeEnd) {
						final String attrId = range.getParentId();
						if (Equaler.verifyEquals(attrId, parentId)) {
							ret = true;
							break;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Depth first: each child is added, and then its own children are collected under its id, so
	 * the result lists a child's whole subtree before moving on.
	 */
	private List<Range> collectChildren(final List<Range> collected, final String id, final Map<String, List<Range>> groups) {
		final List<Range> children = groups.get(id);
		if (children != null) {
			collected.addAll(children);
			for (final Iterator<Range> iterator = children.iterator(); iterator.hasNext();) {
				final Range range = iterator.next();
				collectChildren(collected, range.getId(), groups);
			}
		}
		return collected;
	}

	public Map<String, Range> getHighlightsById(final int start, final int end, final boolean includeCustom,
			boolean filterChanges) {
		// Maps id to a range that covers the whole of [start, end]; when two ranges share an id,
		// the later one wins. Returns null, not an empty map, when nothing matches.
		Map<String, Range> ret = null;

		final List<Range> existing = new ArrayList<Range>(filterChanges ? getFilteredHighlights() : this.highlights);
		for (int i = 0, size = existing.size(); i < size; i++) {
			final Range range = existing.get(i);
			final String attrId = range.getId();
			if (attrId != null) {
				if (includeCustom || range.getType() != PersistentHighlightType.CUSTOM_HIGHLIGHT) {
					final int rangeStart = range.getStartOffset();
					final int rangeEnd = range.getEndOffset();
					if (rangeStart > end) {
						break;
					}
					if (rangeStart <= start && rangeEnd >= end) {
						if (ret == null) {
							ret = new HashMap<String, Range>();
						}
						ret.put(attrId, range);
					}
				}
			}
		}

		return ret;
	}

	public Map<String, List<Range>> getHighlightsGroupedByKey(final int start, final int end, final boolean includeCustom,
			final boolean filterChanges) {
		// Like getHighlightsById, but keyed by parent id and keeping every covering range, in list
		// order; it returns null when nothing matches.
		Map<String, List<Range>> ret = null;
		for (final Iterator<? extends Range> iterator = (filterChanges ? getFilteredHighlights() : this.highlights).iterator(); iterator
				.hasNext();) {
			final Range range = iterator.next();
			final String attrId = range.getParentId();
			if (attrId != null) {
				if (includeCustom || range.getType() != PersistentHighlightType.CUSTOM_HIGHLIGHT) {
					final int rangeStart = range.getStartOffset();
					final int rangeEnd = range.getEndOffset();
					if (rangeStart > end) {
						break;
					}
					if (rangeStart <= start && rangeEnd >= end) {
						if (ret == null) {
							ret = new HashMap<String, List<Range>>();
						}
						List<Range> val = ret.get(attrId);
						if (val == null) {
							val = new ArrayList<Range>();
							ret.put(attrId, val);
						}
						val.add(range);
					}
				}
			}
		}

		return ret;
	}

	public List<Range> findOverlappingHighlights(final int start, final int end, final PersistentHighlightType type,
			final boolean filterChanges) {
		int checkEnd = end;
		// A start exactly one past end is treated as the single offset start, so start 5 and end 4
		// check 5..5. Overlap means an end of either span lies inside the other, with all bounds
		// inclusive, so ranges that only touch still count.
		if (start == end + 1) {
			checkEnd = start;
		}
		List<Range> ret = null;
		final List<Range> existing = filterChanges ? new ArrayList<Range>(getFilteredHighlights()) : new ArrayList<Range>(
				this.highlights);
		for (int i = 0, size = existing.size(); i < size; i++) {
			final Range range = existing.get(i);
			if (type == null || type == range.getType()) {
				final int rangeStart = range.getStartOffset();
				final int rangeEnd = range.getEndOffset();
				if (isWithin(rangeStart, rangeEnd, start) || isWithin(rangeStart, rangeEnd, checkEnd) || isWithin(start, checkEnd, rangeStart)
						|| isWithin(start, checkEnd, rangeEnd)) {
					if (ret == null) {
						ret = new ArrayList<Range>();
					}
					ret.add(range);
				}
			}
		}
		return ret;
	}

	public Range getHighlightAt(final int offset) {
		return HighlightUtils.findFirstAfter(getFilteredHighlights(), offset);
	}

	/**
	 * Find the smallest highlight for the offset, or null if none is found.
	 * 
	 * @param offset
	 *          the document offset.
	 * @param type
	 *          the type, or null if any type.
	 * @param authorId
	 *          the author, or null if all.
	 * @return the smaller highlight, or null if no highlights for the offset.
	 */
	public CommentHighlight findSmallestHighlight(final int offset, final PersistentHighlightType type, final String authorId) {
		CommentHighlight smallestHighlight = null;
		// Uses the filtered list. Among equal sizes the first found is kept, because the test
		// below is strictly smaller.
		final List<Range> existing = getHighlightsAt(offset, offset, true);
		if (existing != null) {
			int smallestSize = Integer.MAX_VALUE;
			for (int i = 0; i < existing.size(); i++) {
				// The cast holds because every stored highlight is a CommentHighlight.
				final CommentHighlight highlight = (CommentHighlight) existing.get(i);
				if (type == null || highlight.getType() == type) {
					if (authorId == null || Equaler.verifyEquals(authorId, highlight.getAuthor())) {
						final int size = highlight.getEndOffset() - highlight.getStartOffset();
						if (size < smallestSize) {
							smallestHighlight = highlight;
							smallestSize = size;
						}
					}
				}
			}
		}
		return smallestHighlight;
	}

	/**
	 * Returns the index of the smallest highlight at the offset or, when there is none,
	 * the position of the offset among the filtered highlights.
	 */
	public int getInsertionIndex(final int offset, final PersistentHighlightType type) {
		// When a highlight covers the offset, the result is its index in the unfiltered list;
		// otherwise it is a position in the filtered list.
		final CommentHighlight smallest = findSmallestHighlight(offset, type, null);
		if (smallest != null) {
			return this.highlights.indexOf(smallest);
		}
		final List<Range> list = new ArrayList<Range>(getFilteredHighlights());
		// The comparator treats any range that contains the offset as a match, and otherwise
		// orders it against a zero-length probe at the offset.
		int ret = Collections.binarySearch(list, new OffsetRangeHighlight(offset, offset, null, (LinkedHashMap<String, String>) null),
				new Comparator<Range>() {
					@Override
					public int compare(final Range o1, final Range o2) {
						return o1.containsOffset(offset) ? 0 : o1.compareTo(o2);
					}
				});
		if (ret < 0) {
			// A miss is turned into its insertion point, so -4 becomes 3.
			ret = -ret - 1;
		}
		if (type != null) {
			// With a type, the result moves to the first range of that type at or after the
			// insertion point, and stays put if there is none.
			for (int i = ret; i < list.size(); i++) {
				final Range range = list.get(i);
				if (range.getType() == type) {
					ret = i;
					break;
				}
			}
		}
		return ret;
	}

	private boolean isWithin(final int start, final int end, final int offset) {
		return start <= offset && offset <= end;
	}

	@Override
	public boolean accepts(final Range range, final boolean disableRollback) {
		// Removes the range if it is stored, notifies the listener unless disableRollback is true,
		// and reports whether the range was found.
		final int index = Collections.binarySearch(this.highlights, range);
		final boolean ret = index >= 0;
		if (ret) {
			this.highlights.remove(index);
			if (listener != null && !disableRollback) {
				listener.highlightRemoved(range);
			}
		}
		return ret;

	}

	/**
	 * Removes the specified highlights.
	 * 
	 * @param ranges
	 *          the list of ranges to remove.
	 * @param disableRollback
	 *          true if the listener should not be notified.
	 */
	public void removeHighlights(final List<Range> ranges, final boolean disableRollback) {
		// removeAll matches with equals, and the listener is given the whole requested list even
		// when some items were not stored.
		this.highlights.removeAll(ranges);
		if (!disableRollback && listener != null) {
			listener.highlightsRemoved(ranges);
		}
	}

	public CommentHighlight getHighlightByIndex(final int index, final boolean filter) {
		final List<CommentHighlight> tmp = filter ? getFilteredHighlights() : this.highlights;
		// An index outside the chosen list throws IndexOutOfBoundsException.
		return tmp.get(index);
	}

	public CommentHighlight findExistingHighlight(final Range range) {
		CommentHighlight ret = null;
		// Found means it compares equal by compareTo, which need not be the same object.
		final int cmp = Collections.binarySearch(this.highlights, range);
		if (cmp >= 0) {
			ret = this.highlights.get(cmp);
		}
		return ret;
	}

	@Override
	public HighlightStore copyForDocument(final AuthorDocument doc2, final MarkerSerializationHandler handler) {
		// Copies each highlight that the handler allows, or all of them with no handler, in
		// HighlightOffsetComparator order, giving each copy the source's start and end positions.
		final List<CommentHighlight> copied = new ArrayList<CommentHighlight>(this.highlights.size());
		final List<CommentHighlight> existing = new ArrayList<CommentHighlight>(this.highlights);
		Collections.sort(existing, new HighlightOffsetComparator());
		int maxEnd = -1;
		for (int i = 0; i < existing.size(); i++) {
			final CommentHighlight highlight = existing.get(i);
			if (handler == null || handler.shouldSerializePersistentMarker(highlight)) {
				final CommentHighlight copy = new CommentHighlight(highlight.getType(), highlight.getTimestamp());
				copy.copyFrom(highlight);
				copy.setStartPosition(highlight.getStartPosition());
				copy.setEndPosition(highlight.getEndPosition());
				final int start = highlight.getStartOffset();
				final int end = highlight.getEndOffset();
				// maxEnd is the largest end seen so far. Example: [0,10] then [5,20]: 5 is not
				// past 10, and the earlier range starts before 5 and ends between 5 and 20, so the
				// second copy gets marker id "1", its index in the sorted list.
				if (start <= maxEnd) {
					for (int j = i - 1; j >= 0; j--) {
						final CommentHighlight next = existing.get(j);
						if ((handler == null || handler.shouldSerializePersistentMarker(next)) && next.getStartOffset() <= start
								&& next.getEndOffset() >= start && next.getEndOffset() <= end) {
							copy.setMarkerId(String.valueOf(i));
							break;
						}
					}
				}
				maxEnd = Math.max(maxEnd, end);
				copied.add(copy);
			}
		}
		// The new manager has an empty AuthorList, the same change tracker as its only filter,
		// filter mode 0 and no listener.
		final PersistentHighlightManager copy = new PersistentHighlightManager(new AuthorList(), changeTracker);
		copy.highlights = copied;
		return copy;
	}

	/**
	 * Sets a single attribute on the highlight.
	 */
	public void setHighlightAttribute(final Range range, final String name, final String value, final boolean disableRollback) {
		// Passes clear=false, so the other attributes stay.
		final LinkedHashMap<String, String> attrs = new LinkedHashMap<String, String>();
		attrs.put(name, value);
		applyHighlightUpdate(range, attrs, disableRollback, false);
	}

	/**
	 * Sets the attributes of the highlight.
	 */
	public void setHighlightAttributes(final Range range, final LinkedHashMap<String, String> attrs, final boolean disableRollback) {
		applyHighlightUpdate(range, attrs, disableRollback, true);
	}

	private void applyHighlightUpdate(final Range range, final LinkedHashMap<String, String> attrs, final boolean disableRollback,
			final boolean clear) {
		// The range is taken out without notice, changed, then reinserted at its sorted place, and
		// only highlightUpdated fires. A range that was not stored is changed but not added.
		final boolean exists = accepts(range, true);
		range.setAttributes(attrs, clear);
		if (exists) {
			insertHighlight((CommentHighlight) range, -1, true);
		}
		if (listener != null && !disableRollback) {
			listener.highlightUpdated(range);
		}
	}

	/**
	 * Update offset of the change.
	 */
	public void updateHighlightOffset(final Content doc, final Range range, final int newOffset, final boolean start, final boolean disableRollback)
			throws BadLocationException {
		if (logger.isDebugEnabled()) {
			logger.debug("Update change offset for " + range + " to:" + newOffset + " for start:" + start);
		}
		// The old offsets are read before the move so highlightMoved can report them, and removal
		// and reinsertion keep the list sorted by the new offset.
		final boolean exists = accepts(range, true);
		final int oldStart = range.getStartOffset();
		final int oldEnd = range.getEndOffset();
		if (start)  {
			((PositionedHighlight)range).setStartPosition(doc.createPosition(newOffset));
		} else {
			((PositionedHighlight)range).setEndPosition(doc.createPosition(newOffset));
		}
		if (exists) {
			insertHighlight((CommentHighlight) range, -1, true);
		}
		if (listener != null && !disableRollback) {
			listener.highlightMoved(range, oldStart, oldEnd);
		}
	}

	@Override
	public void applyFilter(final AuthorPersistentHighlightsFilter filter) {
		// Filters added here only take effect while filter mode is 3.
		this.filters.add(filter);
	}

	public AuthorHighlightFilter getChangeTracker() {
		return changeTracker;
	}

	private List<CommentHighlight> getFilteredHighlights() {

		// Always returns a new list in stored order; with filter mode 3, each highlight that any
		// filter reports as filtered is removed.
		final List<CommentHighlight> ret = new ArrayList<CommentHighlight>(this.highlights);
		final int filterSize = this.filters.size();
		// The filters are applied only in filter mode 3.
		if (filterSize > 0 && filterMode == 3) {
			final Iterator<CommentHighlight> highlights = this.highlights.iterator();
			while (highlights.hasNext()) {
				final CommentHighlight highlight = highlights.next();
				for (int i = 0; i < filterSize; i++) {
					if (this.filters.get(i).isFiltered(highlight)) {
						ret.remove(highlight);
						break;
					}
				}
			}
		}
		return ret;
	}

	public void setFilterMode(final int filterMode) {
		// Only the value 3 turns filtering on.
		this.filterMode = filterMode;
	}
	
	/**
	 * @param startOffset The start offset.
	 * @param endOffset The end offset.
	 * @param filterChanges <code>true</code> to leave out the hidden highlights.
	 * @return The highlights that overlap the range.
	 */
	public List<Range> getHighlightsBetween(int startOffset, int endOffset, boolean filterChanges) {
		// May return null when nothing overlaps, like getHighlightsAt.
		return getHighlightsAt(startOffset, endOffset, filterChanges);
	}

	/**
	 * Same as {@link #getHighlightsBetween(int, int, boolean)}.
	 */
	public List<Range> getRangesBetween(int startOffset, int endOffset, boolean filterChanges) {
		// Gives the same result as getHighlightsBetween, null included.
		return getHighlightsAt(startOffset, endOffset, filterChanges);
	}

	/**
	 * Same as {@link #getHighlightsOfType(PersistentHighlightType)}.
	 */
	public List<Range> getRangesOfType(PersistentHighlightType type) {
		// Ignores filters, like getHighlightsOfType.
		return getHighlightsOfType(type);
	}

	/**
	 * @param startOffset The start offset.
	 * @param endOffset The end offset.
	 * @param type The kind of highlights.
	 * @param filterChanges <code>true</code> to leave out the hidden highlights.
	 * @return The highlights of the kind that overlap the range.
	 */
	public List<Range> getRangesOfTypeBetween(int startOffset, int endOffset, PersistentHighlightType type,
			boolean filterChanges) {
		// A null type matches all types, and null is returned when nothing overlaps.
		return findOverlappingHighlights(startOffset, endOffset, type, filterChanges);
	}

	/**
	 * @see ro.dalvetec.ecss.highlights.HighlightStore#getHighlightsInRange(int, int, boolean)
	 */
	@Override
	public List<Range> getHighlightsInRange(int startOffset, int endOffset,
			boolean filterChanges) {
		// Same overlap query as getHighlightsAt, so null means nothing overlaps.
		return getHighlightsAt(startOffset, endOffset, filterChanges);
	}
}
