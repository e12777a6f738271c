package ro.dalvetec.exml.workspace.api.listeners;

/**
 * The batch operations listener.
 */
public interface BatchOperationsListener {
  /**
   * Add listener.
   * @param listener The listener.
   */
  void addListener(BatchOperationsListener listener);

  /**
   * Remove listener.
   * @param listener The listener.
   */
  void removeListener(BatchOperationsListener listener);
}
