package ro.dalvetec.ecss.highlight.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.component.ui.review.ReviewHighlightList.ReviewFilter;
import ro.dalvetec.ecss.component.ui.review.ReviewSortOrder;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlights.HighlightResolver;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Keeps the highlights that survive filtering, grouped as top-level
 * highlights with their replies.
 */
public class HighlightManager implements HighlightCounter {

	/**
	 * Only highlights with visibility surviving the filter are stored here
	 */
	private final List<Range> visible = new ArrayList<>();

	/**
	 * The depth of each highlight in the reply tree (e.g. a reply to a reply
	 * of a top-level highlight is at depth 2). Depth 0 means that the
	 * highlight is a top-level one.
	 */
	private final Map<Range, Integer> counts = new HashMap<>();

	/**
	 * Rebuild the visible highlights from the given ones
	 * @param data highlights to filter
	 * @param filter filter applied to each top-level mark, may be null
	 * @param markFilter filter removing the marks it matches, may be null
	 * @param sort order of the top-level marks, may be null
	 */
	public void applyFilter(List<Range> data, ReviewFilter filter, MarkFilter markFilter, ReviewSortOrder sort) {
		// reset all
		counts.clear();
		// Both are rebuilt here, so count() reports only depths from this run, and data must not
		// be this list, which is emptied first.
		visible.clear();
		// collect the marks
		final MarkList top = buildMarks(data, counts);
		// sort to determine visibility
		if(top != null && sort != null) {
			// Sorting touches only the top-level marks; replies keep their own time order.
			top.sort(sort);
		}
		// apply filter
		if (top != null) {
			if(filter != null || markFilter != null) {
				final Iterator<HighlightMark> it = top.iterator();
				while (it.hasNext()) {
					final HighlightMark mark = it.next();
					// The review filter is tried first, and markFilter sees only the marks it
					// kept. Removing a top mark drops all its replies with it.
					if(filter != null && mark.isFilteredOut(filter, counts)) {
						it.remove();
					}
					else if(markFilter != null && markFilter.matches(mark)) {
						it.remove();
					}
				}
			}
			// collect the highlights
			final Iterator<HighlightMark> it = top.iterator();
			while (it.hasNext()) {
				final HighlightMark mark = it.next();
				visible.addAll(mark.collectHighlights());				
			}
		}
	}

	/**
	 * Builds the tree without filtering and returns each top highlight followed by its replies.
	 * Returns null, not an empty list, when data is null or empty or yields no top mark. counts
	 * may be null.
	 */
	public static List<Range> collectHighlights(List<Range> data, 
			Map<Range, Integer> counts) {
		// collect the marks
		List<Range> ret = null;
		final MarkList top = buildMarks(data, counts);
		// collect the highlights
		if(top != null) {
			final Iterator<HighlightMark> it = top.iterator();
			while (it.hasNext()) {
				final HighlightMark mark = it.next();
				if(ret == null) {
					ret = new ArrayList<>();
				}
				ret.addAll(mark.collectHighlights());
			}
		}	
		return ret;
	}

	/**
	 * A highlight is top-level if it is custom, has no parent id, or no highlight with that id
	 * encloses it (bounds inclusive). E.g. a reply at 10..20 under a parent at 5..30 is nested;
	 * with the parent at 12..30 it becomes top-level. Never returns null.
	 */
	private static MarkList buildMarks(List<Range> data, Map<Range, Integer> counts) {
		final MarkList top = new MarkList();
		if (data != null && ! data.isEmpty()) {
			// highlights by their id, for faster access
			final Map<String, List<Range>> children = new HashMap<>(1);
			// highlights by their parent id, for faster access
			final Map<String, List<Range>> parents = new HashMap<>(1);
			for(Range r : data) {
				final String replaceId = r.getId();
				if(replaceId != null) {
					List<Range> items = children.get(replaceId);
					if(items == null) {
						items = new ArrayList<>(1);
						children.put(replaceId, items);
					}
					items.add(r);
				}
				// track parent for faster lookup by children
				final String replacePa = r.getParentId();
				// Custom highlights are never indexed as replies, matching the check below that
				// always makes them top-level.
				if(replacePa != null && r.getType() != PersistentHighlightType.CUSTOM_HIGHLIGHT) {
					List<Range> items = parents.get(replacePa);
					if(items == null) {
						items = new ArrayList<>(1);
						parents.put(replacePa, items);
					}
					items.add(r);
				}
			}

			// build the tree
			for(Range r : data) {
				// accept if:
				//  1) it's a custom highlight or has no parent id
				//  2) no highlight with its parent id encloses it
				boolean isTopParent = r.getType() == PersistentHighlightType.CUSTOM_HIGHLIGHT
						|| r.getParentId() == null;
				if(!isTopParent) {
					// child of some top parent?
					final List<Range> parented = children.get(r.getParentId());
					isTopParent = true;
					if(parented != null && ! parented.isEmpty()) {
						// is child of some other top parent?
						for(Range rf : parented) {
							if(rf.getStartOffset() <= r.getStartOffset()
									&& rf.getEndOffset() >= r.getEndOffset()) {
								isTopParent = false;
								break;
							}
						}
					}
				}
				if(isTopParent) {
					final HighlightMark mark = new HighlightMark(r, 0, counts, parents);
					top.add(mark);            
				}
			}       
		}
		return top;
	}

	/**
	 * Remove the given highlight from the visible ones
	 * @param range highlight to remove
	 * @return true if it has been indeed removed
	 */
	public boolean removeHighlight(Range range) {
		return visible.remove(range);
	}

	/**
	 * Remove the given list of highlights from the visible ones
	 * @param data highlights to remove
	 * @return true if any has been indeed removed
	 */
	public boolean removeHighlights(List<Range> data) {
		return visible.removeAll(data);
	}

	/**
	 * Add a bunch of highlights and filter again all the visible ones
	 * @param round highlights to add
	 * @param hr resolver (not used)
	 * @param filter filter to apply
	 */
	public void addHighlights(List<Range> round, HighlightResolver hr,
			ReviewFilter filter) {
		if(round != null && ! round.isEmpty()) {
			final ReviewSortOrder sort = ReviewSortOrder.fromPreferences();
			visible.addAll(round);
			// A copy is passed because applyFilter empties visible before reading data. Only
			// highlights already visible are refiltered, so ones dropped earlier stay out; the
			// resolver is not used.
			applyFilter(new ArrayList<Range>(visible), filter, null, sort);
		}
	}

	/**
	 * @return currently visible highlights
	 */
	public List<Range> getHighlights() {
		// The live list, not a copy; the next applyFilter empties it.
		return visible;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.ecss.highlight.filter.HighlightCounter#count(ro.dalvetec.ecss.highlights.Range)
	 */
	@Override
	public int count(Range range) {
		Integer count = range == null? Integer.valueOf(0) : counts.get(range);
		return count == null? 0 : count;
	}

}
