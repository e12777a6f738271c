package ro.dalvetec.ui.application;

/**
 * A task run on a worker thread (see {@link WorkerThread}).
 */
public interface UITask {

  /**
   * Does the work of the task.
   */
  void perform();
}
