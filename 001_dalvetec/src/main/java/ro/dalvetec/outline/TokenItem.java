package ro.dalvetec.outline;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Abstract class that holds some common data and functionality for all
 * the token items.
 * 
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public abstract class TokenItem implements ITokenItem {

	/**
	 * Holds a reference to an object that helps in locating a
	 * token in text
	 */
	protected TokenItemList locator = null;
	
	/**
	 * Holds a reference to the token parent if it's used in a tree structure.
	 */
	protected ITokenItem parentItem;
	
	/**
	 * The column where it starts.
	 */
	int column;
	
	/**
	 * The token value
	 */
	protected String value;
	
	/**
	 * Values are interned; a null value stays null, but getLength, getName and lightEquals require
	 * a non-null value.
	 */
	protected TokenItem(int column, String aValue) {
		this.column = column;
		if (aValue != null) {
		  value = aValue.intern();
		}
	}

    /**
     * Sets the token item list where it is contained.
     * @param locator The token item list.
     */
    public void setLT(TokenItemList locator) {
        this.locator = locator;
    }

	public String toString() {
		return "Value: " + value + 
			" Line: " + getLine() + " Column: " + column;
	}

	
	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getLength() {
		return value.length();
	}


	public void setValue(String newValue) {
		// Unlike the constructor, this does not accept null.
		value = newValue.intern();
	}

	/**
	 * @return The line of the token, -1 if it is not in a token item list.
	 */
	public int getLine() {
		// The line is the key of the containing list, so it is -1 until setLT is called.
		if (locator == null) {
			return -1;
		} else {
			return locator.getKey();
		}
	}
	
	public String getValue() {
		return value;
	}

	/**
	 * @return The value without the leading and trailing '&lt;', '&gt;' and '/' characters.
	 */
	public String getName() {
		// Example: "</p>" gives "p", "<br/>" gives "br", and a value made only of these characters
		// gives "".
		int xFrontLen, xLen = value.length();
		for (xFrontLen = 0; xFrontLen < xLen; xFrontLen++) {
			char c = value.charAt(xFrontLen);
			if ((c != '<') && (c != '>') && (c != '/')) {
				break;
			}
		}
		
		int xBackLen = xLen - 1;
		for (; xBackLen > xFrontLen; xBackLen--) {
			char c = value.charAt(xBackLen);
			if ((c != '<') && (c != '>') && (c != '/')) {
				break;
			}
		}
		if (xFrontLen > xBackLen) {
			return "";
		} else {
			return value.substring(xFrontLen, xBackLen + 1);
		}
	}
	
	/**
	 * Compares the positions of the token items, first by line and then by column.
	 */
	public int compareTo(ITokenItem o) {
		// Line takes precedence over column. Items in no list share line -1, so only their columns
		// decide.
		ITokenItem another = o;
		int xOurLine = getLine();
		int xHisLine = another.getLine();
		if (xOurLine == xHisLine) {
			return (column - another.getColumn());
		} else {
			return (xOurLine - xHisLine);
		}
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// Equality depends only on line and column, not on value or type, and accepts any
		// ITokenItem.
		if (o instanceof ITokenItem) {
			return (compareTo((ITokenItem) o) == 0);
		}
		
		return false;
	}
	
	
	public int hashCode() {
		int hashcode = 0;
		// Falls back to the identity hash when the value is null.
		if(value != null){
			hashcode = value.hashCode();
		}else {
			hashcode = super.hashCode();
		}
		return hashcode;
    }
	
	
	
	/**
	 * Initializes the token item when it is added to the context.
	 * @return Always true.
	 */
	public boolean update(TokenContext context){
		//to be overwritten in the subclasses where it is needed
		return true;
	}

	/**
	 * Moves the context position to next token.
	 * @param context The current token context.
	 */
	public void moveContext(TokenContext context){
		//to be overwritten in the subclasses where it is needed only
	}
	
	/**
	 * Method used to retrieve the parent token, if it has been set.
	 */
	public final ITokenItem getParent(){
		return parentItem;
	}


	/**
	 * Set a parent token for the current token.
	 * 
	 * @param token the parent token.
	 */
	public void setParent(ITokenItem token) {
		parentItem = token;
	}
    
	/**
     * Subclasses may override this, if necessary
     */
	public void unbind(){
	}
	
	/**
	 * @see ro.dalvetec.outline.ITokenItem#isIgnorable()
	 */
	public boolean isIgnorable() {
		return false;
	}
	
	
	/**
	 * @see ro.dalvetec.outline.ITokenItem#isVirtual()
	 */
	public boolean isVirtual() {
		return false;
	}
	
	/**
	 * @see ro.dalvetec.outline.ITokenItem#lightEquals(ro.dalvetec.outline.ITokenItem)
	 */
	public boolean lightEquals(ITokenItem otherTI){		
		// Ignores case and position; requires this item's value to be non-null.
		return otherTI != null && 
			value.equalsIgnoreCase(otherTI.getValue());
	}
	
}
