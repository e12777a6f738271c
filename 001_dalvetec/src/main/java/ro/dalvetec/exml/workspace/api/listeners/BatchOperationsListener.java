package ro.dalvetec.exml.workspace.api.listeners;

import java.net.URL;

/**
 * Told about the operations that change many resources at once: when one starts and ends, and
 * before and after each resource it changes. A listener overrides the events it needs.
 */
public interface BatchOperationsListener {

  /**
   * A batch operation starts.
   *
   * @param info The operation.
   */
  default void operationAboutToStart(BatchOperationInfo info) {
    // Nothing to do unless the listener needs it.
  }

  /**
   * A batch operation ended.
   *
   * @param info The operation.
   */
  default void operationFinished(BatchOperationInfo info) {
    // Nothing to do unless the listener needs it.
  }

  /**
   * A batch operation is about to change a resource.
   *
   * @param info The operation.
   * @param resource The resource.
   */
  default void aboutToModifyResource(BatchOperationInfo info, URL resource) {
    // Nothing to do unless the listener needs it.
  }

  /**
   * A batch operation changed a resource.
   *
   * @param info The operation.
   * @param resource The resource.
   */
  default void resourceModified(BatchOperationInfo info, URL resource) {
    // Nothing to do unless the listener needs it.
  }
}
