package ro.dalvetec.exml.workspace.internal.batch;

import ro.dalvetec.exml.workspace.impl.common.BatchOperationsListenersDispatcher;

/**
 * Gives the shared dispatcher of the batch operations events, to the operations that tell when
 * they start and end.
 */
public class BatchOperationManager {

  /** No instances. */
  private BatchOperationManager() {
  }

  /**
   * @return The shared dispatcher.
   */
  public static BatchOperationsListenersDispatcher getInstance() {
    return BatchOperationsListenersDispatcher.getInstance();
  }
}
