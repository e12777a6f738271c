/*
 * Menu action that calls RefactoringOperations.changeNodeLevel on the map controller with mode
 * value 4. The call with flag true supplies the boolean that enables or disables the action. The
 * call with flag false runs the operation.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ActionCategory;
import ro.dalvetec.ui.application.action.CategorizedAction;

/**
 * Demote current topic refs node.
 */
public class ExportAction extends ActionWithCallbacks implements CategorizedAction {

  /**
   * Constructor
   * @param context The action context.
   */
  public ExportAction(DitaActionContext context) {
    // Passes the "Demote" label key, the "DITA_Maps_Manager" category key and the icon to
    // ActionWithCallbacks.
    super(context, "Demote", "DITA_Maps_Manager", Icons.getIcon("/images/NodeDemote16.png"));
  }

  
  /**
   * 
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#performAction()
   */
  @Override
  protected void performAction() {
    // Returns nothing to the caller, because any result of the call is dropped here.
    RefactoringOperations.changeNodeLevel(mapController, 4, false);
  }

  /**
   * 
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#updateState()
   */
  @Override
  protected void updateState() {
    // Must pass the same mode value as performAction so the enabled state matches the operation
    // that runs.
    setEnabled(RefactoringOperations.changeNodeLevel(mapController, 4, true));
  }


@Override
public ActionCategory getActionCategory() {
	 // Puts this action in the ORGANIZE group.
	 return ActionCategory.ORGANIZE;
}
  
  
}
