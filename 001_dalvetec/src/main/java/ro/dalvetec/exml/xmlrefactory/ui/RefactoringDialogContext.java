package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring dialog context.
 */
public class RefactoringDialogContext {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
