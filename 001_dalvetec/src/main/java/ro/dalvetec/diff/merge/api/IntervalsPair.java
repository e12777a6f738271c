package ro.dalvetec.diff.merge.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.ContentInterval;

/**
 * A difference between the compared documents.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface IntervalsPair {
	
	/**
	 * The side of the interval. This defines to which document instance the interval belongs.
	 */
	@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
	enum Side {
		LEFT,
		RIGHT;

		/**
		 * Returns the opposite side.
		 * 
		 * @return the opposite side
		 */
		Side opposite() {
			// With two constants, opposite is its own inverse, so opposite().opposite() returns
			// the original side. MergeController uses it to derive the destination side from the
			// source side.
			return this == Side.LEFT ? Side.RIGHT : Side.LEFT;
		}
	}

	/**
	 * Gets the starting offset of the interval for the specified side.
	 * 
	 * @param side left or right
	 * @return the starting offfset of the interval on the specified side.
	 */
	int getStart(Side side);

	/**
	 * Gets the end offset of the interval for the specified side.
	 * 
	 * @param side left or right
	 * @return the end offfset of the interval on the specified side.
	 */
	int getEnd(Side side);

	/**
	 * Gets the interval corresponding to the given side.
	 * 
	 * @param side left or right
	 * @return  the interval corresponding to the given side.
	 */
	ContentInterval getInterval(Side side);
}
