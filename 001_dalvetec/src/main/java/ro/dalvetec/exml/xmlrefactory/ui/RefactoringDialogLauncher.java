package ro.dalvetec.exml.xmlrefactory.ui;

import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;

/**
 * The refactoring dialog launcher.
 */
public class RefactoringDialogLauncher {
  /**
   * Open.
   * @param resourceScope The resource scope.
   * @param startPage The start page.
   * @param refactoringScope The refactoring scope.
   */
  public void open(ResourceScope resourceScope, String startPage, RefactoringScope refactoringScope) {
    // W6 TODO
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
