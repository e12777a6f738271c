package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

import java.util.List;

/**
 * Object representing an element. Contains the name of the element
 * and the list of namespaces in which this element was found.
 */
public class ElementItem implements Comparable<ElementItem>, Named {
	
	private String name;
	private List<NamespaceItem> children;
	
	/**
	 * children may be null. The builders use null for plain values that carry no namespace, and
	 * toString then prints only the name and a space.
	 */
	public ElementItem(String name, List<NamespaceItem> children) {
		super();
		this.name = name;
		this.children = children;
	}
	public String getName() {
		return name;
	}
	public List<NamespaceItem> getChildren() {
		return children;
	}
	
	
	@Override
	public String toString() {
		// Example: name a with one namespace gives "a ", a new line, four spaces and that
		// namespace's text.
		StringBuilder builder = new StringBuilder();
		builder.append(name).append(" ");
		if (children == null) {
			return builder.toString();
		}
		for (NamespaceItem item : children) {
			builder.append("\n").append("    ").append(item);
		}
		return builder.toString().toString();
	}
	
	@Override
	public int compareTo(ElementItem arg0) {
		return name.compareTo(arg0.getName());
	}
	@Override
	public String getKey() {
		return name;
	}
}
