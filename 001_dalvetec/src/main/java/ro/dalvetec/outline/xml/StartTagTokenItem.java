package ro.dalvetec.outline.xml;

/**
 * Token item that closes an element opened by a type 1 token item.
 */
public class StartTagTokenItem extends MatchingTokenItem {

	public StartTagTokenItem(int type) {
		// Without a name the item is named "/>".
		super(type, "/>");
	}
	
	public StartTagTokenItem(int type, String name) {
		super(type, name);
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.outline.xml.MatchingTokenItem#getBoundType()
	 */
	@Override
	public int getBoundType() {
		// update binds this item only to an open item of this type.
		return XmlTokenMaker.ELEMENT_START;
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.outline.ITokenItem#getType()
	 */
	@Override
	public int getType() {
		// Always 5, whatever type was passed to the constructor.
		return 5;
	}
	
}
