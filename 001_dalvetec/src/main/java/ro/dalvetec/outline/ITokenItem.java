package ro.dalvetec.outline;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Base interface for elements that are inserted in the token tree.
 * 
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public interface ITokenItem extends Comparable<ITokenItem>{
	
	/**
	 * Sets the token item list.
	 * @param locator The token item list.
	 */
    void setLT(TokenItemList locator);
	
    public int getColumn();
    
    /**
     * In TokenItem, changing the column changes ordering and equality.
     */
    public void setColumn(int column);
    
    /**
     * TokenItem requires a non-null value here.
     */
    public int getLength();
    
    public int getType();

    /**
     * TokenItem interns the new value, so it must not be null.
     */
    public void setValue(String newValue);

    /**
     * TokenItem returns -1 while the item belongs to no token item list.
     */
    public int getLine();

    public String getValue();

    /**
     * TokenItem strips leading and trailing '<', '>' and '/' from the value.
     */
    public String getName();

    /**
     * Initializes the token item when it is added to the context.
     * @param context The current context.
     */
    public boolean update(TokenContext context);

    /**
     * Move the context position to next token.
     * @param context The current token context.
     */
    public void moveContext(TokenContext context);
    
    /**
     * Method used to retrieve the parent token, if it has been set.
     */
    public ITokenItem getParent();

    /**
     * Set a parent token for the current token.
     * 
     * @param token the parent token.
     */
    public void setParent(ITokenItem token);
     
    /**
     * Indicates whether the item can be considered a node in the tree
     * where the tokens are contained.
     * 
     * @return	YES/true - the token item is a node
     * 			NO/false - the token item is a leaf
     */
    public boolean canBeNode();    

	/**
     * Unbinds the token item.
     */
    public void unbind();
    
    /**
     * @return 	true for the element that starts a new context,
     * 			false otherwise
     */
    public boolean isStart();
    
    /**
     * @return 	true for the element that ends a context,
     * 			false otherwise
     */
    public boolean isEnd();
    
    /**
     * @return true for elements that should be ignored during parsing
     */
    public boolean isIgnorable();
    
    /**
     * @return true for elements that are virtual (not 
     * coming from the stream)
     */
    public boolean isVirtual();
    
    
    /**
     * @return the matching token item for this one, null if none
     */
    public ITokenItem getMatchingTokenItem();
    
    /**
     * Compares 2 ITokenItems in very lax mode
     * @param otherTI other token item to compare to
     * @return true of the 2 ITokenItems are about the same, false otherwise
     */
    public boolean lightEquals(ITokenItem otherTI);
   

}
