package ro.dalvetec.diff.ui.files;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.api.DifferenceParent;
import ro.dalvetec.diff.api.DifferenceType;
import ro.dalvetec.diff.text.DiffEntry;

/**
 * Groups child differences into one entry whose four bounds span all children, widened to line
 * boundaries and recomputed lazily when read.
 */
@SkipObfuscate(
        classes = SkipLevel.NOT_SPECIFIED,
        fields = SkipLevel.NOT_SPECIFIED,
        methods = SkipLevel.PUBLIC
)
public class DiffParentEntry extends DiffEntry implements DifferenceParent {

    private static final Logger logger = LoggerFactory.getLogger(DiffParentEntry.class.getName());

    /**
     * Compares 2 DiffParentEntry objects. A null entry is placed after the other one.
     */
    public final static Comparator ENTRY_COMPARATOR = new Comparator<DiffParentEntry>() {
        @Override
        public int compare(DiffParentEntry generalDiff, DiffParentEntry otherDiff) {
            // A null first argument sorts after, and an empty first argument compares equal to
            // anything. Otherwise compareTo decides, which returns 0 for a null second argument.
            return generalDiff != null ?
                    (generalDiff.isEmpty() ? 0 : generalDiff.compareTo(otherDiff))
                    : 1;
        }
    };


    /**
     * Children are kept in insertion order. Adding the same entry twice stores it twice.
     */
    private List<DiffEntry> children = new ArrayList<>();

    private DiffDocumentView leftDocument;
    private DiffDocumentView rightDocument;

    /**
     * Cache status.
     */
    private boolean intervalsStale = true;

    /**
     * Type of the first child, used once all the children were removed.
     */
    private DifferenceType mergedType = null;

    /**
     * Constructor.
     *
     * @param leftDocument The left document.
     * @param rightDocument The right document.
     * @param entry Not null entry to add.
     */
    public DiffParentEntry(DiffDocumentView leftDocument, DiffDocumentView rightDocument, DiffEntry entry) throws BadLocationException {
        // Use null values for intervals, as we will recompute them based on the children
        super(null, null, null, null);
        this.leftDocument = leftDocument;
        this.rightDocument = rightDocument;

        // The super call passes null bounds, so the first getter call computes them from this
        // child.
        addChildDiff(entry);

        // Recorded after the first child so getType still has an answer once every child is
        // removed.
        mergedType = entry.getType();
    }

    /**
     * Add a child difference.
     *
     * @param diff Diff to add
     */
    public void addChildDiff(DiffEntry diff){
        children.add(diff);
        diff.setParentDifference(this);
        intervalsStale = true;
    }

    public void removeChildDiff(DiffEntry diff) {
        children.remove(diff);
        // The parent link is cleared even if the entry was not a child.
        diff.setParentDifference(null);
        intervalsStale = true;
    }

    /**
     * Each bound getter recomputes first while stale, so reads after add, remove or markInvalid
     * reflect the current children.
     */
    @Override
    public int getLeftIntervalStart(){
        updateIntervals();
        return super.getLeftIntervalStart();
    }

    @Override
    public int getLeftIntervalEnd(){
        updateIntervals();
        return super.getLeftIntervalEnd();
    }

    @Override
    public int getRightIntervalStart(){
        updateIntervals();
        return super.getRightIntervalStart();
    }

    @Override
    public int getRightIntervalEnd(){
        updateIntervals();
        return super.getRightIntervalEnd();
    }

    /**
     * Force computing the current intervals.
     */
    private void updateIntervals(){
        if (!intervalsStale){
            // Already up to date.
            return;
        }

        // With no children this returns before the finally block, so the stale flag stays set and
        // every getter call repeats setIsMerged.
        if (children.isEmpty()){
            setIsMerged();
            return;

        }

        // Extreme starting values make the first child set all four bounds.
        int minLStart = Integer.MAX_VALUE,
            maxLEnd = Integer.MIN_VALUE,
            minRStart = Integer.MAX_VALUE,
            maxREnd = Integer.MIN_VALUE;

        try {
            for (DiffEntry diff : children){
                if (diff.getLeftIntervalStart() < minLStart){
                    minLStart = diff.getLeftIntervalStart();
                }
                if (diff.getLeftIntervalEnd() > maxLEnd){
                    maxLEnd = diff.getLeftIntervalEnd();
                }
                if (diff.getRightIntervalStart() < minRStart){
                    minRStart = diff.getRightIntervalStart();
                }
                if (diff.getRightIntervalEnd() > maxREnd){
                    maxREnd = diff.getRightIntervalEnd();
                }
            }

            // Mapping the intervals on lines
            lStart = leftDocument.createPosition(leftDocument.getLineStart(leftDocument.getLineOfOffset(minLStart)));
            // The start is the start of the line of the smallest child start. The end is kept when
            // it starts a line; otherwise it moves to the end of its line, capped at the document
            // length, e.g. 104 becomes 100 in a 100-long document.
            int lEndLine = leftDocument.getLineOfOffset(maxLEnd);
            if (leftDocument.getLineStart(lEndLine) != maxLEnd){
            	int lineStartOffset = leftDocument.getLineEnd(lEndLine);
            	// Check if the line is spanning beyond the document end
            	if (lineStartOffset > leftDocument.getLength()) {
            		lineStartOffset = leftDocument.getLength();
            	}
                lEnd = leftDocument.createPosition(lineStartOffset);
            } else {
                lEnd = leftDocument.createPosition(maxLEnd);
            }

            // Same mapping for the right side, against the right document.
            rStart = rightDocument.createPosition(rightDocument.getLineStart(rightDocument.getLineOfOffset(minRStart)));
            int rEndLine = rightDocument.getLineOfOffset(maxREnd);
            if (rightDocument.getLineStart(rEndLine) != maxREnd){
            	int lineStartOffset = rightDocument.getLineEnd(rEndLine);
            	// Check if the line is spanning beyond the document end
            	if (lineStartOffset > rightDocument.getLength()) {
            		lineStartOffset = rightDocument.getLength();
            	}
                rEnd = rightDocument.createPosition(lineStartOffset);
            } else {
                rEnd = rightDocument.createPosition(maxREnd);
            }
        } catch (BadLocationException e) {
            logger.error(e.getMessage(), e);
        } finally {
            // Cleared even after a BadLocationException. A failed mapping is not retried until the
            // next add, remove or markInvalid, and the bounds keep their previous positions.
            intervalsStale = false;
        }
    }

    @Override
    public DifferenceType getType(){
        // Children of one type give that type, and any mix gives BOTH_CHANGED, e.g. LEFT_CHANGED
        // plus RIGHT_CHANGED.
        DifferenceType diffType = null;
        for (DiffEntry child : children){
            if (diffType == null){
                diffType = child.getType();
            } else if (diffType != child.getType()){
                diffType = DifferenceType.BOTH_CHANGED;
            }
        }

        if (diffType == null){
            // All children were removed.
            diffType = mergedType;
        }
        return diffType;
    }

    /**
     * Check if we have any children.
     *
     * @return True if we have no children.
     */
    public boolean isEmpty(){
        return children.isEmpty();
    }

    @Override
    public List<DiffEntry> getChildren() {
        // A copy, so callers cannot alter the children through it.
        return new ArrayList<>(children);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Difference: \n");
        sb.append("left interval : [").append(getLeftIntervalStart()).append(", ").append(getLeftIntervalEnd()).append("]\n");
        sb.append("right interval : [").append(getRightIntervalStart()).append(", ").append(getRightIntervalEnd()).append("]\n");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equaled = obj == this;
        if (!equaled && obj instanceof DiffParentEntry) {
            DiffParentEntry otherEntry = (DiffParentEntry) obj;
            // Entries are equal only with equal child lists and then identical bounds on both
            // sides.
            if (equaled = Equaler.verifyListEquals(getChildren(), otherEntry.getChildren())) {
                // Children list equals, verify intervals
                equaled = getLeftIntervalLength() == otherEntry.getLeftIntervalLength() &&
                        getRightIntervalLength() == otherEntry.getRightIntervalLength();
                if (equaled) {
                    equaled = getLeftIntervalStart() == otherEntry.getLeftIntervalStart() &&
                            getLeftIntervalEnd() == otherEntry.getLeftIntervalEnd() &&
                            getRightIntervalStart() == otherEntry.getRightIntervalStart() &&
                            getRightIntervalEnd() == otherEntry.getRightIntervalEnd();
                }
            }
        }

        return equaled;
    }

    @Override
    public int compareTo(Object other) {
        int compareResult = 0;
        // Any other type compares as 0. An empty argument sorts after a non-empty entry.
        if (other instanceof DiffParentEntry) {
            DiffParentEntry otherParentEntry = (DiffParentEntry) other;
            if (otherParentEntry.isEmpty()) {
                compareResult = isEmpty() ? 0 : -1;
            } else {
                compareResult = super.compareTo(other);
            }
        }

        return compareResult;
    }

    /**
     * Equal entries have equal bounds and so equal hashes. The digits run together with no
     * separator, so bounds 1,23,4,5 and 12,3,4,5 both hash "12345".
     */
    @Override
    public int hashCode() {
        // Hash code of the concatenated interval offsets
        return ("" + getLeftIntervalStart() + getLeftIntervalEnd() +
                getRightIntervalStart() + getRightIntervalEnd()).hashCode();
    }

    /**
     * Mark intervals data as invalid, so they are recomputed on the next call to get<leftIntervalBegin|leftIntervalEnd|rightIntervalBegin|rightIntervalEnd>.
     */
    public void markInvalid() {
        intervalsStale = true;
    }

    /**
     * Returns the document displaying the left content under comparison.
     *
     * @return The left document.
     */
    public DiffDocumentView getLeftDocument(){
        return leftDocument;
    }

    /**
     * Returns the document displaying the right content under comparison.
     *
     * @return The right document.
     */
    public DiffDocumentView getRightDocument(){
        return rightDocument;
    }
}
