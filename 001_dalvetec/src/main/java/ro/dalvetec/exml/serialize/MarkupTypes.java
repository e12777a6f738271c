package ro.dalvetec.exml.serialize;

/**
 * String constants naming the markup type of a serialized document.
 */
public final class MarkupTypes {

	/**
	 * A document in XML
	 */
	public static final String XML = "xml";
	
	/**
	 * A document in XHTML
	 */
	public static final String XHTML = "xhtml";


}
