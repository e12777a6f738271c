package ro.dalvetec.exml.s.undo;

import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * Interface describing a object that can provide the children of a tree node.
 * 
 * 
 *
 */
public interface ChildrenProvider {
	/**
	 * Retrieve the children of a given tree node.
	 *
	 * @param parent		The parent node.
	 *
	 * @return The list of children.
	 */
	public XmlNode[] getChildren(Object parent);
}
