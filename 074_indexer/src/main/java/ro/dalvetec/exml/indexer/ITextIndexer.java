package ro.dalvetec.exml.indexer;

/**
 * 
 * An interface for indexing text with indexer. 
 */
public interface ITextIndexer {
	/**
	 * Index the text you want to index. <br/>
	 * Is recommended:
	 *   - to make sure do not index words like: space, \t, \n etc.
	 *   - trim the string.
	 * @param textToIndex The text to index.
	 * @param attribute true if the text comes from an attribute.
	 */
	void indexText(String textToIndex, boolean attribute);
}
