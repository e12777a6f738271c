package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.component.ui.tree.model.AuthorTreeContext;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dita.mapeditor.renderer.TreeNodeSource;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.edit.LockState;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The controller that has access to the document being edited.
 * 
 */
public interface MapEditorController extends AuthorTreeContext, SelectedNodeProvider,
		NodeFilter {

	/**
	 * Update values for properties atributes
	 * 
	 * @return if the list of key scopes was updated
	 */
	public boolean updateKeyScopes();

	/**
	 * Set style for the given XML node
	 * 
	 * @param xmlNode
	 *            XML authors node
	 * @param style
	 *            CSS style for properties
	 */
	public void setNodeStyle(AuthorNode xmlNode, String style);

	/**
	 * @return Selection start marker or null if there is no margker
	 */
	public Object getSelectionStartMarker();

	/**
	 * Returns cached map key scope data for the given element filter.
	 * 
	 * @param elementFilter The element filter.
	 * 
	 * @return The cached key scope data.
	 */
	public KeyScopeData getKeyScopeData(ElementFilter elementFilter);

	/**
	 * Add a selected node
	 * 
	 * @param node
	 *            A node
	 */
	public void addSelectedNode(AuthorNode node);

	/**
	 * Get tree node creator
	 * 
	 * @return Tree node creator
	 */
	public TreeNodeSource getTreeNodeSource();

	/**
	 * Shows the given nodes again, after their attributes or content changed.
	 * 
	 * @param authorNodes
	 *            The nodes to refresh.
	 */
	public void refreshNodes(AuthorNode[] authorNodes);

	/**
	 * The model of the map tree: the nodes of the map and of the maps it refers to.
	 * 
	 * @return The tree model.
	 */
	public MapTreeModel getTreeModel();

	/**
	 * Getter for the document controller
	 * 
	 * @return document controller
	 */
	public AuthorDocumentControllerImpl getDocumentController();

	/**
	 * Get the document type provider.
	 * 
	 * @return The document type provider.
	 */
	public DocumentTypeProvider getDocumentTypeProvider();

	/**
	 * The selected nodes of the map tree.
	 * 
	 * @param flag The same flag as the map tree's own selection getter.
	 * @return The selected nodes.
	 */
	public AuthorNode[] getSelectedNodes(boolean flag);

	/**
	 * The lock state of the map's nodes, to tell locked nodes.
	 * 
	 * @return The lock state.
	 */
	public LockState getAuthorComponent();

	/**
	 * Locks or unlocks the selection, so an edit made meanwhile does not change it.
	 * 
	 * @param locked <code>true</code> to lock the selection.
	 */
	public void setSelectionLocked(boolean locked);

	/**
	 * Clear the selection.
	 */
	public void clearSelection();

	/**
	 * Set the disable heavy operation flag.
	 * 
	 * @param disableHeavyOperation
	 *            <code>true</code> to disable. Heavy operations should not be
	 *            executed when the document is changed and this is internally
	 *            set to <code>true</code>.
	 */
	public void setDisableHeavyOperations(boolean disableHeavyOperation);
}
