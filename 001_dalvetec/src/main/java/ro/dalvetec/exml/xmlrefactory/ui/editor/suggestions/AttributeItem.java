/*
 * Holds an attribute name with the namespace strings it was found in, for use as a sortable
 * suggestion entry. Ordering and the key use only the name, while equals and hashCode also compare
 * the namespace list.
 */
package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

import java.util.List;

/**
 * Object representing an attribute. Contains the name of the attribute
 * and the list of namespaces in which this attribute was found.
 */
public class AttributeItem implements Comparable<AttributeItem>, Named {

	private String name;
	private List<String> namespaces;
	
	public AttributeItem(String name, List<String> namespaces) {
		super();
		this.name = name;
		this.namespaces = namespaces;
	}

	public String getName() {
		return name;
	}

	public List<String> getNamespaces() {
		return namespaces;
	}
	
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(name).append(" ");
		builder.append(namespaces);
		return builder.toString();
	}
	
	@Override
	public int compareTo(AttributeItem arg0) {
		// Sorting by name alone means two items named "id" with namespaces [a] and [b] compare as
		// 0, yet equals reports them as different.
		return name.compareTo(arg0.getName());
	}
	@Override
	public String getKey() {
		return name;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The namespace list is hashed together with the name to stay consistent with equals, so
		// changing the list's contents changes the hash.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((namespaces == null) ? 0 : namespaces.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AttributeItem other = (AttributeItem) obj;
		// Two items with null names count as equal on that field, as do two null namespace lists.
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (namespaces == null) {
			if (other.namespaces != null)
				return false;
		} else if (!namespaces.equals(other.namespaces))
			return false;
		return true;
	}
}
