/*
 * Menu action built like the other map-node actions, but it passes mode value 1 to
 * RefactoringOperations.changeNodeLevel. The call with flag true decides whether the action is
 * enabled, and the call with flag false runs the operation.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ActionCategory;
import ro.dalvetec.ui.application.action.CategorizedAction;

public class ResourceAction extends ActionWithCallbacks implements CategorizedAction {

  public ResourceAction(DitaActionContext context) {
    // Uses the "Move_up" label key and the same category key as the other map actions.
    super(context, "Move_up", "DITA_Maps_Manager", Icons.getIcon("/images/NodeUp16.png"));
  }

  
  /**
   * 
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#performAction()
   */
  @Override
  protected void performAction() {
    RefactoringOperations.changeNodeLevel(mapController, 1, false);
  }

  /**
   * 
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#updateState()
   */
  @Override
  protected void updateState() {
    // Keep the mode value equal to the one in performAction.
    setEnabled(RefactoringOperations.changeNodeLevel(mapController, 1, true));
  }


@Override
public ActionCategory getActionCategory() {
	// Groups this action under ORGANIZE.
	return ActionCategory.ORGANIZE;
}

}
