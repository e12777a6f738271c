package ro.dalvetec.componentscollector.ant;

import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;

/**
 * Named item with a boolean flag. 
 */
public class AntFlaggedItem extends AntNamedItem {
	
	/**
	 * The boolean flag.
	 */
	private boolean flag;
	
	/**
	 * Constructor.
	 * 
	 * @param itemName Item name.
	 * @param kind Item kind.
	 * @param parent Item parent
	 * @param attrs Item attributes.
	 * @param fileUrl Item file URL.
	 * @param namespace Item namespace or <code>null</code>.
	 * @param flag The boolean flag.
	 */
	public AntFlaggedItem(String itemName, short kind, ITokenItem parent,
			Attribute[] attrs, String fileUrl, String namespace, boolean flag) {
		// The flag is set only here and never changes. Its meaning is up to whoever creates the
		// item.
		super(itemName, kind, parent, attrs, fileUrl, namespace);
		
		this.flag = flag;
	}
	
	/**
	 * Get the boolean flag.
	 * 
	 * @return The boolean flag attached to the item.
	 */
	public boolean getFlag() {
		return flag;
	}
}
