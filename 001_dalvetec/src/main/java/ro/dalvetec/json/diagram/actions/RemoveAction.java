package ro.dalvetec.json.diagram.actions;

import java.util.List;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.edit.NodeRemover;
import ro.dalvetec.ui.Icons;

/**
 * The RemoveAction class is the action for removing a schema node.
 */
public class RemoveAction extends SchemaDiagramAction {
	
	/**
	 * Constructor.
	 * 
	 * @param editorHost The editor host.
	 */
	public RemoveAction(RulerHost editorHost) {
		super(editorHost, "Remove", Icons.getIcon("/images/Remove20.gif"), Icons.getIcon("/images/Remove16.png"), "Edit", false);
	}
	
	@Override
	protected void performAction() {
		// Remove the selected nodes
		NodeRemover.remove(editorHost.getDiagramModel().getViewport());
		// Focus is handed back to the viewport once the selected nodes are removed.
		editorHost.getDiagramModel().getViewport().requestFocus();
	}

	/**
	 * The action is disabled when nothing is selected or when any selected path has a single
	 * element, meaning the root. One root path in a mixed selection disables the whole removal.
	 */
	@Override
	public boolean updateEnabledState() {
		// Check if any node is selected first
		boolean isEnabled = editorHost.getDiagramModel().getViewport().getSelectedViewCount() > 0;
		
		// Make sure we don't remove the root node
		if(isEnabled) {
			for (Object path : editorHost.getDiagramModel().getViewport().getSelectedPaths()) {
				if(((List<?>) path).size() == 1) {
					isEnabled = false;
					break;
				}
			}
		}
		
		setEnabled(isEnabled);
		
		return isEnabled;
	}
}
