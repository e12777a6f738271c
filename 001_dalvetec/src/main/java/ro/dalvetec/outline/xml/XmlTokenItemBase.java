package ro.dalvetec.outline.xml;

/**
 * Abstract XML specific TokenItem class
 */
public abstract class XmlTokenItemBase  extends AbstractTokenItem{
	/**
	 * Default Constructor
	 * @param type Any of the possible token types
	 * @param name The name associated with the type
	 */
	public XmlTokenItemBase(int type, String name) {
		// Adds nothing to AbstractTokenItem; type and name pass through unchanged.
		super(type, name);
	}
}
