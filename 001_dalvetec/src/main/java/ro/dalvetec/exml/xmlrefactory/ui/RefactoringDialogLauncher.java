package ro.dalvetec.exml.xmlrefactory.ui;

import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;

/**
 * The refactoring dialog launcher.
 */
public class RefactoringDialogLauncher {
  /**
   * Opens the refactoring dialog on the operation of the controller's panel.
   * @param resourceScope The documents to run on first offered.
   * @param startPage The page to start on (the dialog shows the parameters and the scope together).
   * @param refactoringScope The refactoring scope.
   */
  public void open(ResourceScope resourceScope, String startPage, RefactoringScope refactoringScope) {
    RefactoringDialog.getInstance().showDialog(resourceScope);
  }
  /** The refactoring dialog controller. */
  private RefactoringDialogController refactoringDialogController;
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param refactoringDialogController The refactoring dialog controller.
   * @param object The object.
   */
  public RefactoringDialogLauncher(RefactoringDialogController refactoringDialogController, Object object) {
    this.refactoringDialogController = refactoringDialogController;
    this.object = object;
  }
}
