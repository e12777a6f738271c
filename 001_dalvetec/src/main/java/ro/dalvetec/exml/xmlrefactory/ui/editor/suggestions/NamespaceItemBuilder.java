package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.xmlrefactory.command.PossibleValue;

/**
 * <code>NamespaceItem</code> builder
 */
public class NamespaceItemBuilder {
	
	private static final Logger logger = LoggerFactory.getLogger(NamespaceItemBuilder.class.getName());
	
	/**
	 * Build the suggestion items from NamespaceItem objects.
	 * Also add relevant suggestions as PossibleValue objects.
	 * The NamespaceItem objects are sorted and placed before
	 * the other items.
	 * 
	 * @param items The items as NamespaceItem objects.
	 * @return A list of NamespaceItem.
	 */
	public static List<NamespaceItem> buildNamespaceItems(Object[] items) {
		// PossibleValue objects and strings other than <ANY> become namespaces without attributes,
		// in input order.
		List<NamespaceItem> toRet = new ArrayList<NamespaceItem> ();
	
		boolean hasAny = false;
		List<NamespaceItem> toSort = new ArrayList<NamespaceItem> ();
		if (items != null) {
			for (Object item : items) {
				if(item instanceof PossibleValue){
					PossibleValue pv =(PossibleValue)item;
					// Add the value as single NamespaceItem that has no attributes.
					toRet.add(new NamespaceItem(pv.getValue(), null));
				} else if (item instanceof String) {
					String value = (String)item;
					if ("<ANY>".equals(value)) {
						hasAny = true;
					} else {
						toRet.add(new NamespaceItem(value, null));
					}
				} else if (item instanceof NamespaceItem) {
					// Move the NO_NAMESPACE to front.
					if ("<NO_NAMESPACE>".equals(((NamespaceItem) item).getNamespace())) {
						toSort.add(0, (NamespaceItem) item);
					} else {
						toSort.add((NamespaceItem) item);
					}
				} else {
					logger.error("Invalid item " + item);
				}
			}
		}
		Collections.sort(toSort);
		// The sorted NamespaceItem objects go in front of the plain values.
		toRet.addAll(0, toSort);
		// The <ANY> item gathers the attributes of every namespace, keeping duplicates, and is put
		// first.
		if (hasAny) {
			List<AttributeItem> allAttributes = new ArrayList<AttributeItem>();
			NamespaceItem anyItem = new NamespaceItem("<ANY>", allAttributes);
			for(NamespaceItem namespaceItem : toRet) {
				List<AttributeItem> nsAttributes = namespaceItem.getAttributes();
				if (nsAttributes != null) {
					allAttributes.addAll(nsAttributes);
				}
			}
			toRet.add(0, anyItem);
		}
		return toRet;
	}
}
