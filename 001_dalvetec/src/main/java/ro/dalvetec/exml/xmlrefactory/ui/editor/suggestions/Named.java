package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

/**
 * Common interface for AttributeItem, ElementItem and NamespaceItem.
 */
public interface Named {
	
	/**
	 * Returns the key of this item.
	 * @return The key string.
	 */
	public String getKey();
}
