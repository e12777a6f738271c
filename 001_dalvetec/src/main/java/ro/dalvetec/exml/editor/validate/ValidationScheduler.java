package ro.dalvetec.exml.editor.validate;

/**
 * Something used to schedule an automatic validation task. 
 */
public interface ValidationScheduler {
	
	/**
   * Starts an automatic validation task.
   */
  void scheduleAutomaticValidationTask();

}
