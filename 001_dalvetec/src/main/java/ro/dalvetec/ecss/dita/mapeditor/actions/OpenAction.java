/*
 * Map-tree action, grouped under ORGANIZE, that hands both its work and its enabled state to
 * RefactoringOperations.runOperation with the same operation code.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ActionCategory;
import ro.dalvetec.ui.application.action.CategorizedAction;

/**
 * Promotes the selected node in the map.<br>
 */
@SuppressWarnings("serial")
public class OpenAction extends ActionWithCallbacks implements CategorizedAction {
  /**
   * Create the promote action.
   * @param actionContext The context for the action.
   */
  public OpenAction(DitaActionContext actionContext) {
    super(actionContext, "Promote", "DITA_Maps_Manager", Icons.getIcon("/images/NodePromote16.png"));
  }

  @Override
  protected void performAction() {
    RefactoringOperations.runOperation(mapController, 3, false);
  }

  @Override
  protected void updateState() {
    // Called with true, runOperation's boolean result decides whether the action is enabled;
    // performAction makes the same call with false and ignores the result.
    boolean canEnable = RefactoringOperations.runOperation(mapController, 3, true);
    setEnabled(canEnable);
  }
  
  @Override
  public ActionCategory getActionCategory() {
    return ActionCategory.ORGANIZE;
  }
}
