/*
 * Orders ranges by start offset, then by end offset, time, type ordinal and sequence number, with
 * each later key used only to break ties in the earlier ones.
 */
package ro.dalvetec.ecss.highlights;

import java.util.Comparator;

/**
 * Compare first by start offset then by end offset.
 */
public final class HighlightOffsetComparator implements Comparator<Range> {

	@Override
	public int compare(final Range o1, final Range o2) {
		int result = o1.getStartOffset() - o2.getStartOffset();
		if (result == 0 ) {
			result = o1.getEndOffset() - o2.getEndOffset();
		}
		if (result == 0 ) {
			// The time difference is a long, so it is reduced to -1, 0 or 1 instead of being cast
			// to int; times 5 and 3 give a difference of 2 and a result of 1.
			final long time = o1.getTime() - o2.getTime();
			// long comparison.
			if(time == 0) {
				result = 0;
			} else if( time < 0) {
				result = -1;
			} else {
				result = 1;
			}
		}
		if (result == 0 ) {
			result = o1.getType().ordinal() - o2.getType().ordinal();
		}
		if (result == 0 ) {
			result = o1.getSequenceNumber() - o2.getSequenceNumber();
		}
		return result;
	}

};
