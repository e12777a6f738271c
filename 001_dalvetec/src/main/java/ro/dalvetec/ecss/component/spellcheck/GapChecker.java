package ro.dalvetec.ecss.component.spellcheck;

/**
 * Service used for filtering gaps in the returned text sequence
 */
public interface GapChecker {
	/**
	 * Return true if the character range between the given offset contains gaps
	 * (like in <code><b>en</b>able</code>)
	 * 
	 * @param startOffset
	 *          start offset inside the text sequence
	 * @param endOffset
	 *          end offset inside the text sequence
	 * @return true if there is at least one word break inside the given text
	 *         sequence
	 */
	boolean hasGapBetween(int startOffset, int endOffset);
}
