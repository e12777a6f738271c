package ro.dalvetec.exml.project.quickfix;

/**
 * The quick fix operations.
 */
public class QuickFixOperations {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
