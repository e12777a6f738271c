package ro.dalvetec.svn.callbacks;

/**
 * Told about the progress of a repository operation.
 */
public interface OperationCallback {

  /**
   * The state of the operation changed.
   *
   * @param debugKey The key of the state.
   * @param sequenceNo The number of the step.
   * @param last True for the last step.
   * @return True to go on.
   */
  boolean statusChanged(String debugKey, int sequenceNo, boolean last);
}
