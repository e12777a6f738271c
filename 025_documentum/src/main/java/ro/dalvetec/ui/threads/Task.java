package ro.dalvetec.ui.threads;

/**
 * A task run on a background thread (see {@link BackgroundTask}).
 */
public interface Task {

  /**
   * Does the work of the task.
   *
   * @throws Exception When the work fails.
   */
  void run() throws Exception;
}
