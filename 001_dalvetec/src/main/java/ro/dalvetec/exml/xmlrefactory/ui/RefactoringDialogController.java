package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring dialog controller, one for the application: it holds the panel that configures
 * the operation the dialog runs.
 */
public class RefactoringDialogController {
  /** The shared controller. */
  private static RefactoringDialogController instance;

  /** The refactoring panel. */
  private final RefactoringPanel refactoringPanel = new RefactoringPanel();

  /**
   * Get instance.
   * @return The shared controller.
   */
  public static synchronized RefactoringDialogController getInstance() {
    if (instance == null) {
      instance = new RefactoringDialogController();
    }
    return instance;
  }

  /**
   * Get refactoring panel.
   * @return The panel that configures the operation.
   */
  public RefactoringPanel getRefactoringPanel() {
    return refactoringPanel;
  }
}
