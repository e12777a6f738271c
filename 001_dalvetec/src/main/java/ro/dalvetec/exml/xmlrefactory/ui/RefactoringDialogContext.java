package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring dialog context.
 */
public class RefactoringDialogContext {
  /** The shared instance. */
  private static RefactoringDialogContext instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized RefactoringDialogContext getInstance() {
    if (instance == null) {
      instance = new RefactoringDialogContext();
    }
    return instance;
  }
}
