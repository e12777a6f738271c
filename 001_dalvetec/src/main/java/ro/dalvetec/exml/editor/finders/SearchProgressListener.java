package ro.dalvetec.exml.editor.finders;

import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Listener for the progress of a search.
 */
public interface SearchProgressListener extends ProgressTrackerInterface {
  /**
   * Signal a new entered task.
   * 
   * @param taskName The task name.
   * @param totalWork Total work in the task.
   */
  void startTask(String taskName, int totalWork);
  
  /**
   * Signal task finish.
   */
  void finishTask();
  
  /**
   * Signal progress update.
   * 
   * @param workDone Work done.
   */
  void setProgress(int workDone);

  /**
   * Update task progress.
   * 
   * @param taskName Task name.
   * @param totalWork Task total work.
   */
  void updateTask(String taskName, int totalWork);
  
  /**
   * Indicate that progress increase is indeterminate
   * @param indeterminate <code>true</code> to enable indeterminate increase <code>false</code>
   */
  void setIndeterminate(boolean indeterminate);
}
