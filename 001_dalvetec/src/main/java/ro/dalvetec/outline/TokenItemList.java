package ro.dalvetec.outline;

import java.util.ArrayList;

/**
 * List used to keep at hand the tokens found in a line.
 */
public class TokenItemList extends ArrayList<ITokenItem> {
	
	/**
	 * Document cached key.
	 */
	int key = 0;

	/**
	 * Line constructor.
	 */
	public TokenItemList() {
		// Small initial capacity to avoid unused cells.
		super(1);
	}

	/**
	 * Get the document cached key.
	 * 
	 * @return The document cached key.
	 */
	public int getKey() {
		return key;
	}

	/**
	 * Set the document cached key.
	 * 
	 * @param key The document cached key.
	 */
	public void setKey(int key) {
		this.key = key;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if (obj instanceof TokenItemList) {
			TokenItemList other = (TokenItemList) obj;
			// The key is compared first; lists with different keys are never equal even with the
			// same items.
			equal = key == other.key;
			if (equal) {
				equal = super.equals(other); 
			}
		}
		return equal;
	}
	
	
	@Override
	public int hashCode() {
		// Adding the key keeps this consistent with equals, since equal lists share both key and
		// contents.
		return super.hashCode() + key;
	}
}
