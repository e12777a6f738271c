package ro.dalvetec.exml.workspace.impl2;

import ro.dalvetec.exml.workspace.api.listeners.BatchOperationsListener;

/**
 * The batch operations registry.
 */
public class BatchOperationsRegistry {
  /**
   * Get instance.
   * @return The instance.
   */
  public static BatchOperationsListener getInstance() {
    // W6 TODO
    return null;
  }
}
