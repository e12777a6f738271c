package ro.dalvetec.exml.workspace.internal.batch;

/**
 * The batch operation manager.
 */
public class BatchOperationManager {
  /** The shared instance. */
  private static BatchOperationManager instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized BatchOperationManager getInstance() {
    if (instance == null) {
      instance = new BatchOperationManager();
    }
    return instance;
  }
}
