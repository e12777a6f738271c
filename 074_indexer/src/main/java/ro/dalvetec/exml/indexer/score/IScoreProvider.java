package ro.dalvetec.exml.indexer.score;

/**
 * The scoring information is stored in a file. 
 * 
 */
public interface IScoreProvider {
	
	/**
	 * Get the element score. 
	 * 
	 * @param elementName Element full name, prefix:name, or elem.class1.class2 etc.
	 * 
	 * @return Score
	 */
	int getElementScore(String elementName);

	/**
	 * Accept a string with comma separated elemen names which must not be indexed. 
	 * <p>The score for these elements will be {@link Integer#MIN_VALUE}</p> 
	 * 
	 * @param doNotIndex Comma separated strings.
	 */
	void addDoNotIndex(String doNotIndex);
}
