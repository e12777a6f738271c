package ro.dalvetec.diff.merge.api;

import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * The model of the differences. The differences are identified by {@link IntervalsPair}s. The adjustments can be done
 * by removing a diff: {@link #removeDiffs(List)} or adjusting the end positions: {@link #setEndPosition(IntervalsPair, ro.dalvetec.diff.merge.api.IntervalsPair.Side, int)}.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface DiffModel {
	
	/**
	 * Obtains all the detected differences.
	 * 
	 * @return the list of differences
	 */
	List<IntervalsPair> getAllDiffs();

	/**
	 * Removes the specified diffs.
	 * 
	 * @param diffs the list of diffs to remove.
	 */
	void removeDiffs(List<IntervalsPair> diffs);

	/**
	 * Sets the end offset of a diff. This is needed when it's necessary depending on the user actions to shorten or extend a diff.
	 * For example when the copied fragment contains suffixes of the difference the matching suffixes are also concatenated to the
	 * destination and this have to be reflected in the diff shortening.  
	 * 
	 * @param diff the diff in which the length is to be changed.
	 * @param side the side: {@link Side#LEFT} or {@link Side#RIGHT}.
	 * @param newEnd the new end offet.
	 */
	void setEndPosition(IntervalsPair diff, IntervalsPair.Side side, int newEnd);
}
