package ro.dalvetec.exml.xmlrefactory.ui;

import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;

/**
 * The refactoring controller.
 */
public class RefactoringController {
  /**
   * Shows the dialog on the operation its selector chose, for the current document first.
   * @param object The object.
   * @param pageId The page to start on (the dialog shows the parameters and the scope together).
   * @param refactoringScope The refactoring scope.
   */
  public void start(Object object, String pageId, RefactoringScope refactoringScope) {
    refactorDlg.showDialog(ResourceScope.CURRENT_FILE);
  }
  /** The refactor dlg. */
  private RefactoringDialog refactorDlg;
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param refactorDlg The refactor dlg.
   * @param object The object.
   */
  public RefactoringController(RefactoringDialog refactorDlg, Object object) {
    this.refactorDlg = refactorDlg;
    this.object = object;
  }
}
