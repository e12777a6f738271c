package ro.dalvetec.ecss.dita.mapeditor.renderer;

import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.impl2.WorkspaceOptions;

/**
 * The map tree controller.
 */
public interface MapTreeController {
	/**
	 * Resolve a node.
	 * 
	 * @param node The node to resolve.
	 * @param query The query defined in the node.
	 * @return The target info for this node.
	 */
	public TargetInfo resolveNode(AuthorNode node, String query);

  /**
   * Gets the information about the target of a node's reference (the same as
   * {@link #resolveNode(AuthorNode, String)}).
   *
   * @param node The referencing node.
   * @param query The reference.
   * @return The target information, or <code>null</code>.
   */
  default TargetInfo getTargetInfo(AuthorNode node, String query) {
    return resolveNode(node, query);
  }

  /**
   * Resolve a node with condition filter
   * 
   * @param node The node to resolve.
   * @param query The query defined in the node.
   * @param keyScope to resolve the keys, if defined
   * @param filter to resolve the conditions, if defined
   * @return The target info for this node.
   */
  default public TargetInfo resolveNodeWithFilter(AuthorNode node, String query, ContextKeyManager keyScope, ElementFilter filter) {
    // By default the key scope and filter are ignored and plain resolution is used.
    // Implementations that honour key scopes or condition filtering must override this method.
    return this.resolveNode(node, query);
  }
	/**
	 * Update a stale node.
	 * 
	 * @param node The node to update.
	 * @param query The query defined in the node.
	 */
	public void updateNode(AuthorNode node, String query);
	
	/**
	 * Refresh the whole view.
	 */
	public void refresh();
	
	/**
	 * Clear the selection.
	 */
	public void clearSelection();
	
	/**
	 * Select a list of nodes.
	 * 
	 * @param selection The list to select.
	 */
	public void selectNodes(AuthorNode[] selection);

	/**
	 * Reset the controller.
	 */
	public void reset();

	/**
	 * Allow to share state between two map tree controller. 
	 * 
	 * @param document The document.
	 * @param workspaceOptions The workspace options.
	 */
	public void applyState(AuthorDocumentImpl document, WorkspaceOptions workspaceOptions);
}
