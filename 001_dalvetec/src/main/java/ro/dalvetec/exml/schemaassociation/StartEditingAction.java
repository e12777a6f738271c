package ro.dalvetec.exml.schemaassociation;

import ro.dalvetec.exml.view.core.GridEditor;
import ro.dalvetec.exml.view.core.GridNode;
import ro.dalvetec.ui.Icons;

/**
 * Action to start the edit mode of the grid.
 */
public class StartEditingAction extends EditorAction {
	/**
	 * Reference to the grid editor.
	 */
	private final GridEditor editor;
	
	/**
	 * Constructor.
	 * 
	 * @param editor Reference to the grid editor.
	 */
	public StartEditingAction(GridEditor editor) {
		super(
			// Name
			"Start_editing",
			// Large icon.
			Icons.getIcon("/images/StartEditing20.gif"),
			// Small icon
			Icons.getIcon("/images/StartEditing16.gif"), 
			// Context
			"Grid_edit");
		this.editor = editor;
	}

	/**
	 * Update the state of the action.
	 * 
	 * @return <code>true</code> if the action is enabled, otherwise <code>false</code>. 
	 */
	@Override
	public boolean updateEnabledState() {
		boolean canEdit = false;
		// Check if we should be enabled.
		GridNode vNode = editor.getSelectionModel().getSelectedNode();
		// Editing starts only on an editable selected node that is not already being edited. The
		// enabled state is stored and also returned.
		if (vNode != null && vNode.isEditable()) {
			boolean isEditing = editor.getCellEditingController().isEditing();
			canEdit = !isEditing; 
		}
		setEnabled(canEdit);
		return canEdit;
	}

	/**
	 * Action to start the editing of a grid.
	 */
	@Override
	protected void performAction() {
		// Edit
		editor.getCellEditingController().startEditing(
				(char) 0, true, true);
	}
}
