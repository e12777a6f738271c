/*
 * Expands every node under the viewport's selected view with diagram repainting switched off. The
 * view is handed a confirmation callback that asks the user, through a three-option dialog,
 * whether to go on with a long expansion, and it returns the value the user picked. Repainting is
 * turned back on however expandAll ends.
 */
package ro.dalvetec.exml.schemadiagram.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.ExpandConfirmation;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.abstracts.TreeController;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * Action for expanding the entire tree.
 */
public class ExpandAllAction extends NamedAction {

  /**
   * The diagram's viewport.
   */
  private final AbstractSchemaViewport viewport;

  /**
   * Tree controller.
   */
  private final TreeController treeController;
  
  /**
   * Constructor.
   */
  public ExpandAllAction(AbstractSchemaViewport viewport, TreeController treeController) {
    super(translator.getString("Expand_all"), 
        Icons.getIcon("/images/ExpandAll16.png"),
    		"Expand_all");
    
    this.viewport = viewport;
    this.treeController = treeController; 
  }

  /**
   * @see ro.dalvetec.ui.application.action.NamedAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent ae) {
    SchemaViewBase viewToExpand = viewport.getSelectedView();
    if(viewToExpand != null) {
      try {
        // Repainting stays off for the whole expansion. The finally block turns it back on even
        // when expandAll throws, and without it the diagram would be left with repainting
        // disabled.
        treeController.setRepaintEnabled(false);
        
        viewToExpand.expandAll(new ExpandConfirmation() {
          @Override
          public int askToContinue() {
            String[] options = new String[]{
                ExpandAllAction.translator.getString("Yes"), 
                ExpandAllAction.translator.getString("Yes_until_finished"),
                ExpandAllAction.translator.getString("No")};
            // Values match the options by position: Yes gives 0, Yes until finished gives 2, and
            // No gives 1. So the number handed back to the view is not the button's index.
            int[] optionValues = new int[]{0, 2, 1};
            String title = ExpandAllAction.translator.getString("Warning");
            String msg = ExpandAllAction.translator.getString("Operation_taking_long_time") + ". " 
            + ExpandAllAction.translator.getString("Do_you_want_to_continue");
            final int[] resultHolder = 
              ApplicationContext.getInstance().showComplexQuestionDialog(title, 
                  msg, options, optionValues, null, 0);
            // Only the first element of the array the dialog returns is read, and it becomes the
            // answer to the view.
            return resultHolder[0];
          }
        });
      } finally {
        treeController.setRepaintEnabled(true);
      }
      
    }
  }
}
