package ro.dalvetec.componentscollector.ant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ro.dalvetec.basic.util.SortedList;
import ro.dalvetec.componentscollector.AbstractComponent;
import ro.dalvetec.ui.treetable.model.TreeNodeBase;
import ro.dalvetec.ui.treetable.model.nodes.ComponentChildrenNode;

/**
 * Item with children and support for description.
 */
public class AntTreeItem extends AbstractComponent implements ComponentChildrenNode, Cloneable {
	
	/**
	 * The item children.
	 */
	private List<TreeNodeBase> children;
	
	/**
	 * Item description.
	 */
	private String description = null;
	
	/**
	 * Constructor.
	 * 
	 * @param name Item name.
	 * @param kind Kind.
	 * @param url File URL.
	 * @param line Source line.
	 * @param column Source column.
	 */
	public AntTreeItem(String name, short kind,
			String url, int line, int column) {
		super(null, name, kind, url, line, column);
	}
	
	/**
	 * Add a child.
	 */
	@Override
	public void addChild(TreeNodeBase child) {
		// The list is created on the first child. Until then every getter treats the item as
		// childless.
		if (children == null) {
			children = new ArrayList<TreeNodeBase>();
		}
		children.add(child);
	}
	
	/**
	 * Get a child node.
	 */
	@Override
	public TreeNodeBase getChild(int index) {
		// An index past the end gives null instead of throwing. A negative index still reaches
		// ArrayList.get and throws.
		return (children != null && index < children.size()) ? children.get(index) : null;
	}
	
	/**
	 * Get the number of children.
	 */
	@Override
	public int getChildCount() {
		return children != null ? children.size() : 0;
	}
	
	/**
	 * Get the index of a child.
	 */
	@Override
	public int getIndexOfChild(Object child) {
		return children != null ? children.indexOf(child) : -1;
	}
	
	/**
	 * Sort the children.
	 */
	@Override
	public void sortChildren(Comparator<TreeNodeBase> comparator) {
		if (children != null) {
			// Replaces the list with a SortedList holding the same children. Children added later
			// go into that sorted list.
			SortedList list = new SortedList(comparator);
			list.addAll(children);
			children = list;
		}
	}
	
	/**
	 * Set the description.
	 * 
	 * @param description Description.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Get the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Get the namespace, always the empty string.
	 */
	@Override
	public String getNamespace() {
		// Ant components carry no namespace, so this is the empty string for every item.
		return "";
	}
}
