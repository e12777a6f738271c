/*
 * Exposes the container's DiffDocumentModel to a merge algorithm through the DiffModel interface.
 * Each DIFF_RANGE range is wrapped in a DiffIntervalPair, which reads left and right offsets from
 * the DiffEntry that is the range's target. removeDiffs marks entries merged and then drops their
 * ranges from the model, and setEndPosition moves one side's end offset. Pairs passed back in must
 * be ones this adapter produced, because they are cast to DiffIntervalPair.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.util.List;
import java.util.stream.Collectors;

import ro.dalvetec.diff.api.Difference;
import ro.dalvetec.diff.merge.api.DiffModel;
import ro.dalvetec.diff.merge.api.IntervalsPair;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffDocumentModel;
import ro.dalvetec.ecss.dom.text.OffsetPosition;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * Implementation of the {@link DiffModel} interface.
 */
class DiffModelAdapter implements DiffModel {
    
	/** The entries */
    private DiffDocumentModel entries;
    
    /**
     * Constructor.
     * 
     * @param entries The document model.
     */
    public DiffModelAdapter(DiffDocumentModel entries) {
    	super();
        // The model is held by reference, so later changes to its ranges show up in the next
        // getAllDiffs call.
        this.entries = entries;
    }

    @Override
    public List<IntervalsPair> getAllDiffs() {
        // Builds new wrappers on every call; the list follows the order returned by getRanges.
        return this.entries.getRanges(RangeType.DIFF_RANGE).stream()
                .map(DiffIntervalPair::new)
                .collect(Collectors.toList());
    }

    @Override
    public void removeDiffs(List<IntervalsPair> diffIntervalPairs) {
        // An empty list leaves both the entries and the model unchanged.
        if (!diffIntervalPairs.isEmpty()) {
            // Entries are flagged merged before their ranges leave the model, while the wrappers
            // still reach them.
            for (IntervalsPair intervalsPair : diffIntervalPairs) {
                ((DiffIntervalPair) intervalsPair).markMerged();
            }
            List<Range> groups = diffIntervalPairs.stream()
                    .map(DiffIntervalPair.class::cast)
                    .map(DiffIntervalPair::getEntryGroup)
                    .collect(Collectors.toList());
            // The wrapped Range objects themselves are removed from the DIFF_RANGE ranges in one
            // batch.
            this.entries.removeRanges(groups, RangeType.DIFF_RANGE);
        }
    }

    /**
     * A pair not created by this adapter fails the cast with ClassCastException.
     */
    @Override
    public void setEndPosition(IntervalsPair diffEntry,
            IntervalsPair.Side side, int position) {
        ((DiffIntervalPair) diffEntry).setIntervalEnd(side, position);
    }

     /**
     * Adapting a DiffEntry as an IntervalsPair for the merge algorithm.
     */
    private static class DiffIntervalPair implements IntervalsPair {
        /**
         * The range, not the entry, is kept so that removeDiffs can hand the same Range back to
         * the model.
         */
        private final Range entry;

        public DiffIntervalPair(Range group) {
            this.entry = group;
        }

        private DiffEntry getDiffEntry() {
            return (DiffEntry) entry.getTarget();
        }

        @Override
        public int getStart(Side side) {
            Difference diffEntry = getDiffEntry();

            // Any side other than LEFT reads the right-side offsets.
            if (side == Side.LEFT) {
                return diffEntry.getLeftIntervalStart();
            }
            else {
                return diffEntry.getRightIntervalStart();
            }
        }

        @Override
        public int getEnd(Side side) {
            Difference diffEntry = getDiffEntry();

            if (side == Side.LEFT) {
                return diffEntry.getLeftIntervalEnd();
            }
            else {
                return diffEntry.getRightIntervalEnd();
            }
        }

        @Override
        public ContentInterval getInterval(Side side) {
            // The interval is rebuilt from the current offsets on each call, so it reflects
            // earlier setIntervalEnd calls.
            return new ContentInterval(getStart(side), getEnd(side));
        }

        public Range getEntryGroup() {
            return entry;
        }

        public void markMerged() {
            // Mark as merged
            getDiffEntry().setIsMerged();
        }

        public void setIntervalEnd(Side side, int position) {
            // The int offset is wrapped in a new OffsetPosition; only the end on the given side
            // changes.
            if (side == Side.LEFT) {
                getDiffEntry().setLeftIntervalEndPosition(new OffsetPosition(position));
            }
            else {
                getDiffEntry().setRightIntervalEndPosition(new OffsetPosition(position));
            }
        }
    }
};
