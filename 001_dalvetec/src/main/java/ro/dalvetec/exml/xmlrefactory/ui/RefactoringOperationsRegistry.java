package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring operations registry.
 */
public class RefactoringOperationsRegistry {
  /** The shared instance. */
  private static RefactoringOperationsRegistry instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized RefactoringOperationsRegistry getInstance() {
    if (instance == null) {
      instance = new RefactoringOperationsRegistry();
    }
    return instance;
  }
}
