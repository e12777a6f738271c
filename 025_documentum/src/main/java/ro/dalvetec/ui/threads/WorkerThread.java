package ro.dalvetec.ui.threads;

import ro.dalvetec.ui.application.UITask;

/**
 * A worker thread (see {@link ro.dalvetec.ui.application.WorkerThread}).
 */
public class WorkerThread extends ro.dalvetec.ui.application.WorkerThread {

  /**
   * Constructor of a worker whose work a subclass writes.
   *
   * @param name The name of the thread.
   */
  public WorkerThread(String name) {
    super(name);
  }

  /**
   * Constructor of a worker that runs a task.
   *
   * @param action The task.
   * @param name The name of the thread.
   */
  public WorkerThread(UITask action, String name) {
    super(action, name);
  }
}
