package ro.dalvetec.fsv.sharepoint.api.rest;

/**
 * Tells whether a pending operation was cancelled.
 */
@FunctionalInterface
public interface CancelCheck {

  /**
   * @return <code>true</code> if the operation was cancelled.
   */
  boolean isCancelled();
}
