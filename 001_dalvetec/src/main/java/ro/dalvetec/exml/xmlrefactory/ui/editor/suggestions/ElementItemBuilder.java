package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.exml.xmlrefactory.command.PossibleValue;

/**
 * <code>ElementItem</code> builder
 */
public class ElementItemBuilder {
	
	private static final Logger logger = LoggerFactory.getLogger(ElementItemBuilder.class.getName());
	
	/**
	 * Build the suggestion items from CIElement objects.
	 * Also add relevant suggestions as PossibleValue objects.
	 * 
	 * @param items The items as CIElement objects.
	 * @return A list of ElementItem.
	 */
	public static List<ElementItem> buildElementItems(Object[] items) {
		// Items are handled in input order. A PossibleValue becomes an element with no namespaces,
		// the string <ANY> only sets a flag, and other strings are logged. Each CIElement becomes
		// an element with one namespace and an empty attribute list. Other types are ignored.
		List<ElementItem> toRet = new ArrayList<ElementItem>();
		boolean hasAnyValue = false;
		if (items != null) {
			for (Object item : items) {
				if (item instanceof PossibleValue) {
					PossibleValue pv = (PossibleValue)item;
					// Add the value as single ElementItem that has no namespace.
					toRet.add(new ElementItem(pv.getValue(), null));
				} else if (item instanceof String) {
					String value = (String)item;
					if ("<ANY>".equals(value)) {
						hasAnyValue = true;
					} else {
						logger.error("Invalid item " + item);
					}
				} else if (item instanceof CIElement) {
					CIElement element = (CIElement)item;
					String name = BasicXmlUtil.getLocalName(element.getName());
					String namespace = element.getNamespace();
					// If the element has the same name as the previous one then it is a multiple namespace element.
					// In this case we add the namespace to the previous item.
					// Otherwise we add a new item to the list.
					boolean multipleNamespace = false;
					ElementItem lastItem = null;
					if (!toRet.isEmpty()) {
						lastItem = toRet.get(toRet.size() - 1);
					}
					// Only the directly preceding item is checked, so same-named elements merge
					// only when adjacent. For example a(ns1), a(ns2) gives one a with two
					// namespaces, while a, b, a gives two separate a items.
					if (lastItem != null && name.equals(lastItem.getName())) {
						List<AttributeItem> attrsList = new ArrayList<AttributeItem>();
						List<NamespaceItem> currentChildren = lastItem.getChildren();
						if (currentChildren == null) {
							currentChildren = new ArrayList<NamespaceItem>();
							toRet.set(toRet.size() - 1, new ElementItem(lastItem.getName(), currentChildren));
						}
						// A null namespace is stored as <NO_NAMESPACE>.
						currentChildren.add(new NamespaceItem(namespace != null ? namespace : "<NO_NAMESPACE>", attrsList));
						multipleNamespace = true;
					}
					if (!multipleNamespace) {
						String childNamespace = namespace != null ? namespace : "<NO_NAMESPACE>";
						List<AttributeItem> attrsList = new ArrayList<AttributeItem>();
						NamespaceItem itemNamespace = new NamespaceItem(childNamespace, attrsList);
						List<NamespaceItem> newChildren = new ArrayList<NamespaceItem>();
						newChildren.add(itemNamespace);
						toRet.add(new ElementItem(name, newChildren));
					}
				}
			}
		}
		// The <ANY> item collects every distinct namespace across all elements, merging their
		// attribute lists without duplicates, and is put first.
		if (hasAnyValue) {
			// Merge the namespaces of all elements, with their attributes, into the <ANY> item.
			List<NamespaceItem> anyNamespaces = new ArrayList<NamespaceItem>();
			ElementItem anyItem = new ElementItem("<ANY>", anyNamespaces);
			for (ElementItem retItem : toRet) {
				List<NamespaceItem> currentChildren = retItem.getChildren();
				if (currentChildren == null) {
					continue;
				}
				for (NamespaceItem childNS : currentChildren) {
					boolean foundNamespace = false;
					for (NamespaceItem nsItem : anyNamespaces) {
						if (childNS.getNamespace().equals(nsItem.getNamespace())) {
							List<AttributeItem> attrs = childNS.getAttributes();
							if (attrs != null) {
								for (AttributeItem attribute : attrs) {
									List<AttributeItem> attrsNSList = nsItem.getAttributes();
									if (!attrsNSList.contains(attribute)) {
										attrsNSList.add(attribute);
									}
								}
							}
							foundNamespace = true;
							break;
						}
					}
					if (!foundNamespace) {
						// The attributes are copied so that later merges into <ANY> do not change
						// the element's own namespace item.
						List<AttributeItem> copyAttrsList = new ArrayList<AttributeItem>();
						copyAttrsList.addAll(childNS.getAttributes());
						anyNamespaces.add(new NamespaceItem(childNS.getNamespace(), copyAttrsList));
					}
				}
			}
			toRet.add(0, anyItem);
		}
		return toRet;
	}
	
	/**
	 * Collect all the attributes from a list of CIAttribute objects. 
	 * Store the unique attributes in a list.
	 * 
	 * @param elementAttrs The list of CIAttribute objects.
	 * @param attrs The list of unique attributes to be filled by this method.
	 */
	public static void collectAttributeItems(List<CIAttribute> elementAttrs, List<AttributeItem> attrs) {
		// Sorts the caller's list in place. Since only the previous item is merged into,
		// attributes are grouped only when they end up adjacent after sorting. A null or empty
		// namespace is recorded as <NO_NAMESPACE>, and each namespace appears once per attribute.
		Collections.sort(elementAttrs);
		AttributeItem aItem = null;
		for (CIAttribute a : elementAttrs) {
			if (aItem != null && aItem.getName().equals(a.getName())) {
				List<String> namespaces = aItem.getNamespaces();
				String namespace = a.getNamespace();
				if (namespace != null && !namespace.isEmpty()) {
					if (!namespaces.contains(namespace)) {
						namespaces.add(namespace);
					}
				} else if (!namespaces.contains("<NO_NAMESPACE>")) {
					namespaces.add("<NO_NAMESPACE>");
				}
			} else {
				// Found another attribute, start a new item.
				List<String> namespaces = new ArrayList<String>();
				String namespace = a.getNamespace();
				if (namespace != null && !namespace.isEmpty()) {
					namespaces.add(namespace);
				} else {
					namespaces.add("<NO_NAMESPACE>");
				}
				String name = BasicXmlUtil.getLocalName(a.getName());
				aItem = new AttributeItem(name, namespaces);
				attrs.add(aItem);
			}
		}
	}
}
