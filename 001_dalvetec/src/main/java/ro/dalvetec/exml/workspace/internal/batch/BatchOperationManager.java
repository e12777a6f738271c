package ro.dalvetec.exml.workspace.internal.batch;

/**
 * The batch operation manager.
 */
public class BatchOperationManager {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
