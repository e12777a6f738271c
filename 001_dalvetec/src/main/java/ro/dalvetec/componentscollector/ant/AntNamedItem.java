package ro.dalvetec.componentscollector.ant;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.ui.treetable.model.nodes.ElementTreeItem;

/**
 * Item with a name field and icon support.
 */
public class AntNamedItem extends ElementTreeItem {
	
	/**
	 * Constructor.
	 * 
	 * @param itemName Name of the item.
	 * @param kind Kind of the item.
	 * @param parent Item parent. 
	 * @param attrs Item attributes.
	 * @param fileUrl File URL.
	 * @param namespace Item namespace.
	 */
	public AntNamedItem(
			String itemName, short kind, ITokenItem parent, Attribute attrs[], 
			String fileUrl, String namespace) {
		super(kind, parent, attrs, fileUrl, null, namespace);
		
		// The item name lives in the properties map under "name".
		properties.put("name", itemName);
	}
	
	/**
	 * Update the item with new data.
	 */
	@Override
	public void update(Attribute[] attrs, SyntaxDocumentBase document) {
		
		// Saved before the base update and put back afterwards, so the name survives whatever the
		// base update does to properties.
		String itemName = (String) properties.get("name");
		
		// Update the base data.
		super.update(attrs, document);
		
		// Set the name back.
		properties.put("name", itemName);
	}
}
