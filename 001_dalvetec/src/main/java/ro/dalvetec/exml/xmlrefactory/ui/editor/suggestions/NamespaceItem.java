package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

import java.util.List;

/**
 * Object representing a namespace. Contains the name of the namespace
 * and the list of attributes found in this namespace.
 */
public class NamespaceItem implements Comparable<NamespaceItem>, Named {

	private String namespace;
	private List<AttributeItem> attributes;
	
	/**
	 * attributes may be null for namespaces built from plain values, in which case toString prints
	 * null after the namespace.
	 */
	public NamespaceItem(String namespace, List<AttributeItem> attributes) {
		super();
		this.namespace = namespace;
		this.attributes = attributes;
	}
	
	public String getNamespace() {
		return namespace;
	}

	public List<AttributeItem> getAttributes() {
		return attributes;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(namespace).append(" ");
		builder.append(attributes);
		return builder.toString();
	}
	
	/**
	 * Ordering uses the namespace string only and needs it non-null on both sides.
	 */
	@Override
	public int compareTo(NamespaceItem arg0) {
		return namespace.compareTo(arg0.getNamespace());
	}

	@Override
	public String getKey() {
		return namespace;
	}
}
