package ro.dalvetec.merge;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Enumerand wrapping different conflict resolution methods that can be used for overriding the conflicts detected during
 * 3-way merge.
 * 
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public enum MergeConflictResolutionMethods {
	/**
	 * Accept left.
	 */
	USE_LEFT,
	/**
	 * Accept right.
	 */
	USE_RIGHT,
	/**
	 * Revert to ancestor.
	 */
	USE_ANCESTOR
}
