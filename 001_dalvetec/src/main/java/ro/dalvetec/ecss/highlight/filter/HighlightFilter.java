package ro.dalvetec.ecss.highlight.filter;

import ro.dalvetec.ecss.highlights.Range;

/**
 * Tests a single highlight, while MarkFilter tests a mark with its replies.
 */
public interface HighlightFilter {

	/**
	 * Whether the highlight matches
	 * @param range to be checked
	 * @return true if it matches
	 */
	boolean matches(Range range);
}
