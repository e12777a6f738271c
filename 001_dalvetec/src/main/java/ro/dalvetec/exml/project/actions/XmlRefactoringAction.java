package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.ui.RefactoringDialogContext;
import ro.dalvetec.exml.xmlrefactory.ui.RefactoringDialogController;
import ro.dalvetec.exml.xmlrefactory.ui.RefactoringDialogLauncher;

/**
 * This class represents support for XML refactoring from the project panel.
 * 
 *
 */
public class XmlRefactoringAction extends ProjectAction {

  /**
   * Operation to be executed.
   */
  private IXMLRefactoryOperation operation;
  
  /**
   * Constructor. Creates an action for the specified 
   * refactoring operation.
   * 
   * @param projectView The project view.
   * @param operation This operation will be executed when the action is clicked.
   */
  public XmlRefactoringAction(ProjectView projectView, IXMLRefactoryOperation operation) {
    // The operation is dereferenced here for its name, so a null operation fails at construction.
    super(projectView, "XML_Refactoring", 
        operation.getName(),  
        "Tools",
        null, null, true);
    this.operation = operation;
  }
  
  @Override
  public boolean isApplicable(int flags) {
   // Uses the shared rule from XmlActionUtil, so this action's enabling tracks the other XML
   // selection actions.
   return XmlActionUtil.isXmlSelection(flags, projectView);
  }
  
  @Override
  protected void performAction(ActionEvent e) {    
    RefactoringDialogController dialogController = RefactoringDialogController.getInstance();
    // The operation must be set on the shared controller before the launcher opens, because the
    // start page chosen below depends on it.
    dialogController.getRefactoringPanel().setOperation(operation, null);
    
    String startPage;
    if (operation.getParameters() != null) {
      // There are configuration parameters. Show them.
      startPage = "ConfigureCommandPanelID";
    } else {
      startPage = "ScopePanelID";
    }
    
    RefactoringDialogLauncher dialogLauncher = new RefactoringDialogLauncher(dialogController,
        RefactoringDialogContext.getInstance());
    // Always opens scoped to the project selection, whichever start page was chosen.
    dialogLauncher.open(ResourceScope.PROJECT_SELECTION, startPage, RefactoringScope.NONE);
  }

}
