package ro.dalvetec.exml.project.quickfix;

/**
 * The quick fix operations.
 */
public class QuickFixOperations {
  /** The shared instance. */
  private static QuickFixOperations instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized QuickFixOperations getInstance() {
    if (instance == null) {
      instance = new QuickFixOperations();
    }
    return instance;
  }
}
