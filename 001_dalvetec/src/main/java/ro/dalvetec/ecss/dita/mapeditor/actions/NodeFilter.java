package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Node filter interface.
 *
 */
public interface NodeFilter {
	
	/**
	 * Check if the filter accepts the node.
	 * 
	 * @param node Node to check.
	 * @return <code>true</code> if the node is accepted by the filter.
	 */
	public default boolean acceptsNode(AuthorNode node) {
	  // By default every node is rejected, so implementations override this to accept any node.
	  return false;
  }

}
