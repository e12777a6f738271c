package ro.dalvetec.ui.application;

/**
 * A task run on a worker thread (see {@link SearchWorkerThread}).
 */
public interface ValidationTask extends Runnable {

  /**
   * Does the work of the task.
   */
  void execute();

  /**
   * Runs {@link #execute()}.
   */
  @Override
  default void run() {
    execute();
  }
}
