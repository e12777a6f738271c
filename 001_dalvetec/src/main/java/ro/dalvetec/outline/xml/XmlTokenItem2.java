package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.TokenItem;

/**
 * Base class for all XML TokenItems.
 */
public abstract class XmlTokenItem2 extends TokenItem implements XmlTokenItem{
	/**
	 * Default Constructor
	 * @param type Any of the possible types defined here.
	 * @param name The name of the element
	 */
	public XmlTokenItem2(int type, String name) {
		super(type, name);
	}
	/**
	 * Returns false.
	 */
	@Override
	public boolean isElement() {
		// Base answer only; a subclass standing for an element must override it.
		return false;
	}

	@Override
	public boolean isVirtual(){
		// Never virtual unless a subclass overrides this.
		return false;
	}
}
