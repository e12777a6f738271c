package ro.dalvetec.outline.xml;

/**
 * Tag implementation for type 2 tokens.
 */
public class EndTagTokenItem extends XmlTokenItemBase{
	/**
	 * Default constructor.
	 * @param type The type of the tag
	 * @param name The name of the tag
	 */
	public EndTagTokenItem(int type, String name){
	    super(type, name);
	}
	/**
	 * Implements the superclass abstract method.
	 */
	@Override
	public int getType() {
	    // Always 2, whatever type was passed to the constructor.
	    return 2;
	}
}
