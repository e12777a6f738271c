package ro.dalvetec.exml.editor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import ro.dalvetec.ui.application.Task;
import ro.dalvetec.ui.application.ValidationTask;

/**
 * The shared pool of the background threads of the editors: validations, searches and other
 * long tasks run on it, each in a daemon thread named after its job.
 */
public final class ThreadPool {

  /**
   * Numbers the threads of the pool.
   */
  private static final AtomicInteger COUNT = new AtomicInteger();

  /**
   * The pool.
   */
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "Editor worker " + COUNT.incrementAndGet());
    t.setDaemon(true);
    return t;
  });

  /**
   * Private constructor: static methods only.
   */
  private ThreadPool() {
  }

  /**
   * Returns the pool.
   *
   * @return The executor.
   */
  public static ExecutorService getDefault() {
    return EXECUTOR;
  }

  /**
   * Returns the pool.
   *
   * @return The executor.
   */
  public static ExecutorService getExecutor() {
    return EXECUTOR;
  }

  /**
   * Runs a task on the pool, its thread named after the job while it runs.
   *
   * @param task The task.
   * @param name The name of the job.
   */
  public static void execute(Runnable task, String name) {
    EXECUTOR.execute(() -> {
      Thread current = Thread.currentThread();
      String previous = current.getName();
      current.setName(name != null ? name : previous);
      try {
        task.run();
      } finally {
        current.setName(previous);
      }
    });
  }

  /**
   * Runs a task on the pool and waits for it to end, so its caller reads its result.
   *
   * @param task The task.
   * @param name The name of the job.
   */
  public static void execute(Task task, String name) {
    awaitOnPool(task, name);
  }

  /**
   * Runs a validation on the pool and waits for it to end, so its caller reads what it found.
   *
   * @param task The validation.
   * @param name The name of the job.
   */
  public static void execute(ValidationTask task, String name) {
    awaitOnPool(task, name);
  }

  /**
   * Runs a task on the pool and waits for it to end; what it throws is thrown here.
   *
   * @param task The task.
   * @param name The name of the job.
   */
  private static void awaitOnPool(Runnable task, String name) {
    java.util.concurrent.FutureTask<Void> job = new java.util.concurrent.FutureTask<>(task, null);
    execute((Runnable) job, name);
    try {
      job.get();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (java.util.concurrent.ExecutionException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      throw new IllegalStateException(cause);
    }
  }
}
