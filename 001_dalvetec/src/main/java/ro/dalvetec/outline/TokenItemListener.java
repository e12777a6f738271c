package ro.dalvetec.outline;

/**
 * Contract for the element that triggers actions when an item 
 * is found in the stream.
 */
public interface TokenItemListener {

	/**
	 * Event triggered when a new matching token item is found.
	 * @param sender the object that matches a token
	 * @param token the token item
	 * @param insertionPoint the insertion point currently located based
	 * on this token
	 * @param isStartTag if the matching element is start tag or end tag
	 * @param absStartOffset the absolute start offset for the element
	 * @param nearbyStartOffset the nearby start offset for the element
	 * @param nearbyEndOffset the nearby end offset for the element
	 */
	public void onTokenMatch(Object sender, 
							ITokenItem token, 
							ITokenItem insertionPoint, 
							boolean isStartTag,
							int absStartOffset,							
							int nearbyStartOffset,
							int nearbyEndOffset);
	
}
