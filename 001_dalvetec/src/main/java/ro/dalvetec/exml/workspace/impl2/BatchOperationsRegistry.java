package ro.dalvetec.exml.workspace.impl2;

import ro.dalvetec.exml.workspace.impl.common.BatchOperationsListenersDispatcher;

/**
 * Gives the shared dispatcher of the batch operations events, which keeps the listeners of the
 * plugins.
 */
public class BatchOperationsRegistry {

  /** No instances. */
  private BatchOperationsRegistry() {
  }

  /**
   * @return The shared dispatcher.
   */
  public static BatchOperationsListenersDispatcher getInstance() {
    return BatchOperationsListenersDispatcher.getInstance();
  }
}
