package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring uisupport.
 */
public class RefactoringUISupport {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
