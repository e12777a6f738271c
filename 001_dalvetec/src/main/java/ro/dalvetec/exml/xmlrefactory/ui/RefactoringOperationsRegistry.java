package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring operations registry.
 */
public class RefactoringOperationsRegistry {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
