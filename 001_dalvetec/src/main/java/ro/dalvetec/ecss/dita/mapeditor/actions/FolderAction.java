/*
 * Runs one map tree operation through RefactoringOperations.moveNode, passing the map controller
 * and the value 2. The call with its last argument true decides the enabled state, and the call
 * with false runs when the action is triggered. The action reports the organize category.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ActionCategory;
import ro.dalvetec.ui.application.action.CategorizedAction;

/**
 * Moves the selected node down.
 * 
 */
public class FolderAction extends ActionWithCallbacks implements CategorizedAction {

	/**
   * @param mapController Map controller.
   */
  public FolderAction(DitaActionContext mapController) {
    super(mapController, "Move_down", "DITA_Maps_Manager", Icons.getIcon("/images/NodeDown16.png"));
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#performAction()
   */
  @Override
  protected void performAction() {
    // The last argument here is false, which separates this call from the one in updateState.
    RefactoringOperations.moveNode(mapController, 2, false);
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#updateState()
   */
  @Override
  protected void updateState() {
  	// The action is enabled only when moveNode, called with its last argument true, returns true.
  	setEnabled(RefactoringOperations.moveNode(mapController, 2, true));
  }

  /**
	 * @see ro.dalvetec.ui.application.action.CategorizedAction#getActionCategory()
	 */
	@Override
	public ActionCategory getActionCategory() {
		return ActionCategory.ORGANIZE;
	}

}
