package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * Simple interface for the deferred execution.
 */
public interface DeferredRunner {
  /**
   * Default delay.
   */
   int DEFAULT_DELAY_MS = 15;
  
  /**
   * Execute the given runnable deferred.
   *
   * @param operationId   Operation ID.
   * @param runnable      The runnable to execute.
   * @param takeLatest    Whether only the latest runnable should be taken.
   */
  public void runDeferred(String operationId, Runnable runnable, boolean takeLatest);
}
