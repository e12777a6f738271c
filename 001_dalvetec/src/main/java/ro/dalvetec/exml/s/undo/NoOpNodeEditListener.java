/*
 * Implements every NodeEditListener callback with an empty body, so any insert, delete or modify
 * notification sent to it has no effect.
 */
package ro.dalvetec.exml.s.undo;

import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * It holds no state, so a single instance can be passed wherever a NodeEditListener is required.
 */
public class NoOpNodeEditListener implements NodeEditListener {

	/**
	 * Default constructor
	 */
	public NoOpNodeEditListener() {
		super();
	}

	/**
	 * @see ro.dalvetec.exml.s.undo.NodeEditListener#nodesInserted(XmlNode[])
	 */
	@Override
	public void nodesInserted(XmlNode[] ns) {
	}

	/**
	 * @see ro.dalvetec.exml.s.undo.NodeEditListener#nodesDeleted(XmlNode[])
	 */
	@Override
	public void nodesDeleted(XmlNode[] ns) {
	}

	/**
	 * @see ro.dalvetec.exml.s.undo.NodeEditListener#nodesModified(XmlNode[])
	 */
	@Override
	public void nodesModified(XmlNode[] ns) {
	}

	/**
	 * @see ro.dalvetec.exml.s.undo.NodeEditListener#nodeModified(XmlNode)
	 */
	@Override
	public void nodeModified(XmlNode n) {
	}

}
