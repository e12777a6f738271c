package ro.dalvetec.basic.execution;

/**
 * Dummy exception thrown when the process
 * was stopped by the user.
 */
public class StoppedByUserException extends Exception {

  /**
   * Dummy exception thrown when the process
   * was stopped by the user.
   */
  public StoppedByUserException() {
    // Same text as ExecutionStopper.EXECUTION_STOPPED_BY_USER, so every stop exception reads
    // alike.
    super("Execution stopped by user");
  }
}
