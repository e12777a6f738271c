package ro.dalvetec.exml.xmlrefactory.ui;

import ro.dalvetec.exml.xmlrefactory.RefactoringScope;

/**
 * The refactoring controller.
 */
public class RefactoringController {
  /**
   * Start.
   * @param object The object.
   * @param pageId The page id.
   * @param refactoringScope The refactoring scope.
   */
  public void start(Object object, String pageId, RefactoringScope refactoringScope) {
    // W6 TODO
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
