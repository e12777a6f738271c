package ro.dalvetec.ecss.highlight.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.dalvetec.ecss.component.ui.review.ReviewHighlights;
import ro.dalvetec.ecss.component.ui.review.ReviewSortOrder;

/**
 * A sorted list of marks (roots + replies recursively, possibly)
 */
public class MarkList {

    private static final Logger logger = LoggerFactory.getLogger(MarkList.class.getName());

    /**
     * Marks in the list
     */
    private final List<HighlightMark> marks = new ArrayList<>();

    /**
     * Time order last applied by sort, or null while the list is in HighlightMark.compareTo order
     */
    private ReviewSortOrder timeOrder;
    

    /**
     * clear the list
     */
    public void clear() {
        marks.clear();
    }

    /**
     * Add a mark at its sorted position, replacing one that compares equal
     * @param e mark to add
     */
    public void add(HighlightMark e) {
        if(logger.isDebugEnabled()) {
            logger.debug("Add mark:" + e);    
        }
        // Binary search needs the list in HighlightMark.compareTo order; a time order set by
        // sort(ReviewSortOrder) is undone first and applied again after.
        naturalOrder();
        int pos = Collections.binarySearch(marks, e);
        if(pos >= 0) {
            // A mark that compares equal, e.g. the same Range added twice, is replaced, so no
            // duplicates remain.
            marks.set(pos, e);      // replace
        }
        else {
            // E.g. pos -3 gives insertion index 2.
            pos = -pos -1; // insertion point
            marks.add(pos, e);
        }
        restoreOrder();
    }

    /**
     * Remove the mark that compares equal to the given one, if any
     * @param e mark to remove
     * @return true if removed
     */
    public boolean remove(HighlightMark e) {
        boolean ret = false;
        naturalOrder();
        final int pos = Collections.binarySearch(marks, e);
        if(pos >= 0) {
            marks.remove(pos);      // find & remove
            ret = true;
        }
        restoreOrder();
        return ret;
    }

    private void naturalOrder() {
        if(timeOrder != null) {
            Collections.sort(marks);
        }
    }

    private void restoreOrder() {
        if(timeOrder != null) {
            sort(timeOrder);
        }
    }

    /**
     * @return current tree size (roots)
     */
    public int size() {
        return marks.size();
    }

    /**
     * Get the root at the given index
     * @param index < size() !
     * @return corresponding node
     */
    public HighlightMark get(int index) {
        return marks.get(index);
    }

    /**
     * @return iterator on roots in my list
     */
    public Iterator<HighlightMark> iterator() {
        // The list's own iterator: its remove() removes from this list.
        return marks.iterator();
    }
    
    public void sort(ReviewSortOrder sort) {
        // Only the two time orders reorder; other values, null or an empty list leave the list as
        // it is.
        if(!marks.isEmpty() && sort != null) {
            switch (sort) {
            case NEWEST_TO_OLDEST:
                ReviewHighlights.sortHighlights(false, marks);
                timeOrder = sort;
                break;
            case OLDEST_TO_NEWEST:
                ReviewHighlights.sortHighlights(true, marks);
                timeOrder = sort;
                break;
            default:
                break;
            }
        }
    }


}
