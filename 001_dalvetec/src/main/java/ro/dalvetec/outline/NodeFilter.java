package ro.dalvetec.outline;

/**
 * Interface used by {@link FilterableTreeModel Model} filters to update a pattern 
 * and to test model nodes. 
 */
public interface NodeFilter<N> {
	
	/**
	 * Update the acceptance pattern for this filter.
	 * @param pattern Acceptance pattern.
	 */
	void setPattern(String pattern);
	
	/**
	 * Test if node should be accepted.
	 * @param node Node to test.
	 * @return <code>true</code> if test passes.
	 */
	boolean accepts(N node);
	
	/**
	 * Get the current acceptance pattern.
	 * @return Acceptance pattern.
	 */
	String getPattern();

}
