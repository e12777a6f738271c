/*
 * Moves the diagram to the target of the selected node's reference. The action is enabled only
 * when a node is selected and that node has a non-null reference, and performAction relies on that
 * check having passed.
 */
package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.ui.Icons;

/**
 * The GoToDefinitionAction class is the action for jumping to a reference when clicked on a node.
 */
public class GoToDefinitionAction extends SchemaDiagramAction {

	/**
	 * Constructor.
	 * 
	 * @param editorHost The editor host.
	 */
	protected GoToDefinitionAction(RulerHost editorHost) {
		super(editorHost, "Go_to_definition", Icons.getIcon("/images/ShowDefinition24.png"), Icons.getIcon("/images/ShowDefinition16.png"), "Schema_diagram_features", false);
	}
	
	@Override
	protected void performAction() {
		JSONSchemaViewport rootView = editorHost.getDiagramModel().getViewport();
		// No null checks here: the base class calls updateEnabledState first and runs this only if
		// a selection with a reference exists.
		rootView.goToReference(((JsonSchemaNodeView) rootView.getSelectedView()).getNode().getReference());
	}

	@Override
	public boolean updateEnabledState() {
		JsonSchemaNodeView selectedNode = (JsonSchemaNodeView) editorHost.getDiagramModel().getViewport().getSelectedView();
		boolean isEnabled = false;
		if(selectedNode != null) {
			isEnabled = selectedNode.getNode().getReference() != null;
		}
		
		// Applies the result to the action itself, so menus and toolbars that share this action
		// show the same state.
		setEnabled(isEnabled);
		return isEnabled;
	}
	
}
