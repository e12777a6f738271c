package ro.dalvetec.diff.factory;

import ro.dalvetec.diff.api.DiffException;

/**
 * Diff task with processing steps.
 * 
 *
 */
public interface DiffTask2 {

  /**
   * Process a diff step.
   * 
   * @param nStep Step number.
   * 
   * @throws DiffException Process has been interrupted.
   */
  public void processStep(int nStep) throws DiffException;
  
  /**
   * The diff task execution has been finished.
   * 
   * @throws DiffException If finishing the task fails.
   */
  public void finish() throws DiffException;
}
