package ro.dalvetec.ecss.highlight.filter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.component.ui.review.ReviewHighlightList.ReviewFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlights.ChangeAttributeValue;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.ecss.highlights.HighlightUtils;
import ro.dalvetec.ecss.highlights.Range;

/**
 * A node of the reply tree. Top-level marks compare by markOrder and replies by timeOrder, chosen
 * by this mark's own depth.
 */
public class HighlightMark implements Comparable<HighlightMark> {
	
    /**
     * The enclosed highlight (optional, top container may have none)
     */
    private Range highlight = null;
    
    /**
     * Replies (non-null if any)
     */
    protected MarkList children = null;
    
    /**
     * True for a top-level mark; top-level marks are ordered by position,
     * replies by time
     */
    private boolean root = false;
    
    /**
     * Orders highlights by position, then by further criteria
     */
    public static final Comparator<Range> markOrder = new Comparator<Range>() {
        
        @Override
        public int compare(Range r1, Range r2) {
            int ret = 0;
            // Equal ranges compare as 0, which lets MarkList.add replace a mark instead of adding
            // a twin.
            if(r1.equals(r2)) {
                
            }
            else {
                final PersistentHighlightType t1 = r1.getType();
                final PersistentHighlightType t2 = r2.getType();
                
                final int offs1 = r1.getStartOffset();
                final int offs2 = r2.getStartOffset();
                
                final int end1 = r1.getEndOffset();
                final int end2 = r2.getEndOffset();
                // one custom highlight at least, sort on position, then length
                if(t1 == PersistentHighlightType.CUSTOM_HIGHLIGHT
                        || t2 == PersistentHighlightType.CUSTOM_HIGHLIGHT) {
                    // E.g. 5..10 against 5..8 gives 2, so the shorter one comes first; different
                    // starts order by start.
                    ret = offs1 == offs2? end1 - end2 : offs1 - offs2;
                    // same start & same end, but different
                    if(ret == 0) {
                        ret = r1.compareTo(r2);
                        // the custom highlight goes last
                        if(ret == 0) {
                            ret = t1 == t2? 0 : t1 == PersistentHighlightType.CUSTOM_HIGHLIGHT? 1 : -1;
                        }
                    }
                }
                // no custom highlight at all
                else {
                    // same start offset
                    if (offs1 == offs2) {
                    	// Two attribute changes at one start are ordered by attribute name
                    	// whatever their ends; a null name sorts first, two null names leave 0
                    	// for the ordinal tie-break below.
                    	if (ChangeAttributeValue.isAttributeChange(r1) && ChangeAttributeValue.isAttributeChange(r2)) {
                    		// attribute changes are ordered by name
                    		final String a = ChangeAttributeValue.getAttributeName(r1);
                            final String b = ChangeAttributeValue.getAttributeName(r2);
                            ret = a == null? (b == null? ret : -1) : b == null? 1 : a.compareTo(b);
                    	} else {
                    		if (end1 == end2) {
                    			// same start / end, then on time (oldest first)
                    			ret = r1.compareTo(r2);
                    			if(ret == 0) {
                    				final long time1 = r1.getTime();
                    				final long time2 = r2.getTime();
                    				final long diff = time1 - time2;
                    				// The long difference is reduced to its sign, since casting it
                    				// to int could flip or lose it. Equal times fall back to type
                    				// declaration order.
                    				ret = diff == 0? t1.compareTo(t2) : diff < 0? -1 : +1;
                    			}
                    		}
                    		else {
                    			// same start, shorter first
                    			ret =  end1 - end2;
                    		}
                    	}
                    }
                    // else, sort on start offset, ascending
                    else {
                        ret = offs1 - offs2;
                    }    
                }
                
                // same time, same range, same type, use something deterministic
                if(ret == 0) {
                    // Ordinal, then the printed properties, so ties still get a fixed order.
                    ret =  r1.getOrdinal() - r2.getOrdinal();
                    if(ret == 0) {
                        ret = r1.getClonedProperties().toString().compareTo(r2.getClonedProperties().toString());
                    }
                }
            }
            return ret;
        }
    };
    
    /**
     * Orders highlights on their time-stamp, oldest first
     */
    public static final Comparator<Range> timeOrder = new Comparator<Range>() {
        
        @Override
        public int compare(Range r1, Range r2) {
            int ret = 0; 
            if(r1.equals(r2)) {
                
            }
            else {   
                final long time1 = r1.getTime();
                final long time2 = r2.getTime();
                final long diff = time1 - time2;      
                // Never 0 for unequal ranges: on equal times r1 comes first, so replies with the
                // same timestamp are both kept by MarkList.add rather than replaced.
                ret = diff <= 0? -1 : 1;            
            }
            return ret;
        }
    };

    /**
     * Create a mark holding the given highlight, the kids are found and created
     * @param r highlight holding the mark
     * @param depth depth of the highlight in the reply tree, 0 for a top-level one
     * @param counts map receiving the depth of each highlight, may be null
     * @param parents highlights by their parent id, used to find the replies
     */
    public HighlightMark(Range r, int depth, Map<Range, Integer> counts, 
            Map<String, List<Range>> parents) {
        highlight = r;
        // Depth 0 selects position order in compareTo; any other depth selects time order.
        root = depth == 0;
        
        // store the depth
        if(counts != null) {
            // Every highlight in the tree gets its depth here, including ones later filtered out,
            // so count() still knows them.
            counts.put(r, depth);
        }
        
        // children of any root are instantly added to it
        final String pid = r.getId();
        if(pid != null && parents != null && ! parents.isEmpty()) {
            final List<Range> kids = parents.get(pid);
            if(kids != null) {
                for(Range kid : kids) {
                    
                    // exclude the highlight itself, keep only replies inside its range
                    if(kid != r 
                            && kid.getStartOffset() >= r.getStartOffset()
                            && kid.getEndOffset() <= r.getEndOffset()) {
                        if(children == null) {
                            children = new MarkList();
                        }
                        // add the reply, do recurse (it may have kids of its own)
                        children.add(new HighlightMark(kid, depth + 1, counts, parents));
                    }
                }
            }
        }
    }
    
    /**
     * @return enclosed highlight
     */
    public Range getHighlight() {
        return highlight;
    }

    /**
     * @return this mark followed by the marks of all its replies
     */
    protected List<HighlightMark> collectMarks() {
        // Pre-order: this mark, then each reply subtree in list order.
        final List<HighlightMark> ret = new ArrayList<HighlightMark>();
        if(highlight != null) {
            ret.add(this);
        }
        if(children != null) {
            final int size = children.size();
            for(int i = 0; i < size; i++) {
                final List<HighlightMark> kids = children.get(i).collectMarks();
                if(kids != null) {
                    ret.addAll(kids);
                }
            }
        }
        return ret;
    }
    
    /**
     * @return this highlight followed by the highlights of all its replies
     */
    protected List<Range> collectHighlights() {
        final List<Range> ret = new ArrayList<>();
        if(highlight != null) {
            ret.add(highlight);
        }
        if(children != null) {
            final int size = children.size();
            for(int i = 0; i < size; i++) {
                final List<Range> kids = children.get(i).collectHighlights();
                if(kids != null) {
                    ret.addAll(kids);
                }
            }
        }
        return ret;
    }
    
    /**
     * @return true if it must be filtered out
     */
    protected boolean isFilteredOut(ReviewFilter filter, Map<Range, Integer> counts) {
        boolean ret = false;
        // the type check applies to top-level highlights only
        if(counts.get(highlight) == 0) {
            // eventually filter-out if not accepted by highlight type
            ret = ! matchesFilter(highlight, filter);
        }
        // not filtered-out yet ?
        if(! ret) {
            ret = EditPermission.isExcluded(highlight, filter.getAuthor(), 
            		filter.getViewport());
            // An excluded mark stays if any reply stays, and then all its replies stay too, since
            // collectHighlights does not prune them. A top mark rejected by type is dropped
            // whatever its replies.
            if(ret && children != null) {
                // just one reply survive => alive !
                int size = children.size();
                for(int i = 0; i < size; i++) {
                    ret = children.get(i).isFilteredOut(filter, counts);
                    if(! ret) {
                        break;
                    }
                }    
            }
        }
        return ret;
    }
    
    /**
     * Types not listed here never match, so such a top-level highlight is always filtered out.
     * Outside the visible content nothing matches unless read-only contexts are shown.
     */
    private boolean matchesFilter(Range r, ReviewFilter filter) {
        boolean ret = false;
        // filter read-only on any tree item ?
        if(filter.getShowReadOnlyContexts()
                || HighlightUtils.isVisible(filter.getViewport().getController(), r)) {
            if(filter.getShowHighlights() && r.getType() == PersistentHighlightType.CUSTOM_HIGHLIGHT) {
                ret = true;
            }
            if(filter.getShowComments() && r.getType() == PersistentHighlightType.COMMENT) {
                ret = true;
            }
            if(filter.getShowTrackChanges()
                    && (r.getType() == PersistentHighlightType.CHANGE_INSERT
                        || r.getType() == PersistentHighlightType.CHANGE_DELETE
                        || r.getType() == PersistentHighlightType.CHANGE_ATTRIBUTE_DELETED
                        || r.getType() == PersistentHighlightType.CHANGE_ATTRIBUTE_INSERTED
                        || r.getType() == PersistentHighlightType.CHANGE_ATTRIBUTE_MODIFIED)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * @return number of children (0 if none)
     */
    public int getChildCount() {
        return children == null? 0 : children.size();
    }

    /**
     * Checks by identity whether the highlight is held by this mark or one of its replies
     * @param r highlight to look for
     * @return true if found
     */
    public boolean containsHighlight(Range r) {
        boolean ret = false;
        // Identity, not equals, unlike MarkList's comparison.
        if(highlight == r) {
            ret = true;
        }
        else {
            if(children != null) {
                final int size = children.size();
                for(int i = 0; i < size; i++) {
                    ret = children.get(i).containsHighlight(r);
                    if(ret) {
                        break;
                    }
                }
                
            }
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(HighlightMark o) {
        final Range r = o.getHighlight();
        return root? markOrder.compare(highlight, r) : timeOrder.compare(highlight, r);
    }
    
}
