package ro.dalvetec.basic.execution;

/**
 * Interface used to stop an execution.
 * 
 */
public interface ExecutionStopper {
  
  /**
   * Shared stop message; the StoppedByUser exceptions pass this same literal to their
   * constructors.
   */
  public static final String EXECUTION_STOPPED_BY_USER = "Execution stopped by user";

  /**
   * Tell the classes that a stop event has occurred.
   */
  public void stop();
  
  /**
   * Tell if a stop event occurred.
   * @return <code>true</code> if so, <code>false</code> otherwise.
   */
  public boolean mustStop();
};
