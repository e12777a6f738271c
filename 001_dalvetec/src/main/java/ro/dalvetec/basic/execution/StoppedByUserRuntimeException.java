package ro.dalvetec.basic.execution;

/**
 * Dummy runtime exception thrown when the process
 * was stopped by the user. 
 */
public class StoppedByUserRuntimeException extends RuntimeException {

  /**
   * Dummy exception thrown when the process
   * was stopped by the user.
   */
  public StoppedByUserRuntimeException() {
    // Unchecked counterpart of StoppedByUserException, with the same message text.
    super("Execution stopped by user");
  }
}
