package ro.dalvetec.ecss.css.functions;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Selects which part of a text node's content a function reads.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public enum ContentSourceEnum {

	/**
	 * Current text node content.
	 */
	TEXT,

	/**
	 * Content before the text node.
	 */
	BEFORE,

	/**
	 * Content after the text node.
	 */
	AFTER,

	/**
	 * First letter of the text.
	 */
	FIRST_LETTER
}
