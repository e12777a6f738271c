package ro.dalvetec.exml;

/**
 * A task callback.
 */
public interface TaskCallback {
  
  /**
   * Default limit.
   */
  int DEFAULT_LIMIT = 5;
  
  /**
   * Executes the callback.
   */
  void execute();

}
