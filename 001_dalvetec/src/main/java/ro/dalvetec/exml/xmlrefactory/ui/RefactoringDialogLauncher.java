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
}
