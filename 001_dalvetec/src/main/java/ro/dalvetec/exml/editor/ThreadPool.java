package ro.dalvetec.exml.editor;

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
}
