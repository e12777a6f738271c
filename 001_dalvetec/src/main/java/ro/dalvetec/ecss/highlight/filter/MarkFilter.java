package ro.dalvetec.ecss.highlight.filter;

/**
 * Mark filtering
 */
public interface MarkFilter {

	/**
	 * Whether mark is kept or dumped
	 * @param mark on which to decide inclusion
	 * @return true if to be filtered-out
	 */
	boolean matches(HighlightMark mark);
}
