package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring uisupport.
 */
public class RefactoringUISupport {
  /** The shared instance. */
  private static RefactoringUISupport instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized RefactoringUISupport getInstance() {
    if (instance == null) {
      instance = new RefactoringUISupport();
    }
    return instance;
  }
}
