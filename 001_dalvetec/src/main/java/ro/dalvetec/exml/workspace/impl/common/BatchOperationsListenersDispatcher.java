package ro.dalvetec.exml.workspace.impl.common;

import ro.dalvetec.exml.workspace.api.listeners.BatchOperationsListener;

/**
 * The batch operations listeners dispatcher.
 */
public class BatchOperationsListenersDispatcher {
  /**
   * Get instance.
   * @return The instance.
   */
  public static BatchOperationsListener getInstance() {
    // W6 TODO
    return null;
  }
}
