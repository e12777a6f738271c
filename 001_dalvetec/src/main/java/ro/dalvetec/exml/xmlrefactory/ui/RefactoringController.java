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
}
