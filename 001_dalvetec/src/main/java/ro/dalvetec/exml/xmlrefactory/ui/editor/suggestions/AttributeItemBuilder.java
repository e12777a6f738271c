/*
 * Turns a mixed array of suggestion objects into a sorted list of AttributeItem entries for a
 * combo model. PossibleValue objects become items with a null namespace list, AttributeItem
 * objects are added once each, and the string "<ANY>" only sets a flag. Any other string or type
 * is logged as an error and skipped.
 */
package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.xmlrefactory.command.PossibleValue;

/**
 * <code>AttributeItem</code> builder
 */
public class AttributeItemBuilder {
	
	private static final Logger logger = LoggerFactory.getLogger(AttributeItemBuilder.class.getName());
	
	/**
	 * Build the suggestion items from AttributeItem objects.
	 * Also add relevant suggestions as PossibleValue objects.
	 * 
	 * @param items The items as AttributeItem objects.
	 * @return A list of AttributeItem.
	 */
	public static List<AttributeItem> buildAttributeItems(Object[] items) {
		// Set while scanning; the "<ANY>" entry itself is built only after sorting, from the
		// namespaces of all other items.
		boolean hasAny = false;
		List<AttributeItem> toRet = new ArrayList<AttributeItem> ();
		if (items != null) {
			for (Object item : items) {
				if(item instanceof PossibleValue){
					PossibleValue pv =(PossibleValue)item;
					// Add the value as single AttributeItem that has no namespace.
					toRet.add(new AttributeItem(pv.getValue(), null));
				} else if (item instanceof String) {
					String value = (String)item;
					if ("<ANY>".equals(value)) {
						hasAny = true;
					} else {
						logger.error("Invalid item " + item);
					}
				} else if (item instanceof AttributeItem) {
					// contains relies on equals, so an item is dropped only when both its name and
					// its namespace list match one already added.
					if (!toRet.contains(item)) {
						toRet.add((AttributeItem) item);
					}
				} else {
					logger.error("Invalid item " + item);
				}
			}
		}
		// PossibleValue items are sorted together with the attribute items by name.
		Collections.sort(toRet);
		// Example: sorted [a(null), b([x])] gives an "<ANY>" item with namespaces [<NO_NAMESPACE>,
		// x], because a null list counts as "no namespace".
		if (hasAny) {
			List<String> namespaces = new ArrayList<String>();
			AttributeItem anyAttribute = new AttributeItem("<ANY>", namespaces);
			for(AttributeItem attributeItem : toRet) {
				List<String> attrNamespaces = attributeItem.getNamespaces();
				if (attrNamespaces != null) {
					for (String namespace : attrNamespaces) {
						if (!namespaces.contains(namespace)) {
							namespaces.add(namespace);
						}
					}
				} else {
					if (!namespaces.contains("<NO_NAMESPACE>")) {
						// Inserted at index 0 so the no-namespace marker comes before real
						// namespaces, whatever the order they were found in.
						namespaces.add(0, "<NO_NAMESPACE>");	
					}
				}
			}
			// Prepended after sorting, so "<ANY>" is always the first entry rather than sorted by
			// name.
			toRet.add(0, anyAttribute);
		}
		return toRet;
	}
}
