package ro.dalvetec.exml.s.undo;

import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * Listener for nodes that are modified, deleted or inserted.
 *   
 *
 */
public interface NodeEditListener {

	/**
	 * One or more nodes have been inserted.
	 * @param nodes The associated nodes.
	 */
	public void nodesInserted(XmlNode[] nodes);
		
	/**
	 * One or more nodes have been deleted.
	 * @param nodes The associated nodes.
	 */
	public void nodesDeleted(XmlNode[] nodes);
		
	/**
	 * One or more nodes have been modified.
	 * @param nodes The associated nodes.
	 */
	public void nodesModified(XmlNode[] nodes);
	
	/**
	 * Called after a node has been modified.
	 *
	 * @param n 		The modified node.
	 */
	public void nodeModified(XmlNode n);
}
