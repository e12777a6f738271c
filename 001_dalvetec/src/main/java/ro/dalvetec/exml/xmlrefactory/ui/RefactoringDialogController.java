package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring dialog controller.
 */
public class RefactoringDialogController {
  /** The refactoring panel. */
  private Object refactoringPanel;

  /**
   * Get instance.
   * @return The instance.
   */
  public static RefactoringDialogController getInstance() {
    // W6 TODO
    return null;
  }

  /**
   * Get refactoring panel.
   * @return The refactoring panel.
   */
  public Object getRefactoringPanel() { /*W6?*/
    return refactoringPanel;
  }
}
