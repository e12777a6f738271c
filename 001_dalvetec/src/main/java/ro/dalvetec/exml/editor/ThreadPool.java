package ro.dalvetec.exml.editor;

import ro.dalvetec.ui.application.Task;
import ro.dalvetec.ui.application.ValidationTask;

import java.util.concurrent.Executor;

/**
 * The thread pool.
 */
public interface ThreadPool {

  /**
   * Returns the default.
   * (1 calls, e.g. Thread searchWorker = new SearchWorkerThread("Replace All with Preview Worker", ThreadPool)
   */ /*FIX*/
  public static Object getDefault() {
    return null;
  }

  /**
   * Returns the executor.
   */
  public static Executor getExecutor() {
    return null;
  }

  /**
   * Executes.
   * (3 calls, e.g. ThreadPool.execute(new Task() {)
   */ /*FIX*/
  public static void execute(Task task, String text) {
  }

  /**
   * Executes.
   * (1 calls, e.g. ThreadPool.execute(new ValidationTask() {)
   */ /*FIX*/
  public static void execute(ValidationTask validationTask, String text) {
  }
}
