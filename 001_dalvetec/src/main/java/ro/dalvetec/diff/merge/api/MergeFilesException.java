package ro.dalvetec.diff.merge.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Exception thrown by the Diff and Merge API.
 *
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PUBLIC)
public class MergeFilesException extends Exception {

	/**
	 * Only a message is carried; no cause can be attached through this constructor.
	 */
	public MergeFilesException(String message) {
		super(message);
	}

}
