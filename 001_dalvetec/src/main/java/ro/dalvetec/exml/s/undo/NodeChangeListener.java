package ro.dalvetec.exml.s.undo;

import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * Listener for nodes that are modified, deleted or inserted.
 * 
 *
 */
public interface NodeChangeListener {
	/**
	 * One or more nodes have been inserted.
	 * @param nodes The associated nodes.
	 */
	public void onNodesInserted(XmlNode[] nodes);
	/**
	 * One or more nodes have been deleted.
	 * @param nodes The associated nodes.
	 */
	public void onNodesDeleted(XmlNode[] nodes);
	/**
	 * One or more nodes have been modified.
	 * @param nodes The associated nodes.
	 */
	public void onNodesModified(XmlNode[] nodes);
	/** 
	 * Called after a node has been modified.
	 * @param n The modified node.
	 */
	public void onNodeModified(XmlNode n);
}
