package ro.dalvetec.ui.application;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A thread for long work (searches, conversions, opening files) done away from the event
 * dispatch thread. The work is the task given, or else what a subclass writes in {@link #run()},
 * {@link #doWork()}, {@link #execute()}, {@link #executeTask()}, {@link #readLines()} or
 * {@link #doInBackground()}. A thread given an executor runs in it when started, instead of on a
 * thread of its own. A failure of the work is logged.
 */
public class SearchWorkerThread extends Thread {

  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(SearchWorkerThread.class.getName());

  /**
   * The task run, or <code>null</code> when a subclass does the work.
   */
  private final ValidationTask task;

  /**
   * The executor that runs the work, or <code>null</code> to run it on this thread.
   */
  private final Executor executor;

  /**
   * Constructor.
   *
   * @param name The name of the thread.
   */
  public SearchWorkerThread(String name) {
    this(null, name, null);
  }

  /**
   * Constructor.
   *
   * @param name The name of the thread.
   * @param executor The executor that runs the work when started.
   */
  public SearchWorkerThread(String name, Executor executor) {
    this(null, name, executor);
  }

  /**
   * Constructor.
   *
   * @param task The task run.
   * @param name The name of the thread.
   */
  public SearchWorkerThread(ValidationTask task, String name) {
    this(task, name, null);
  }

  /**
   * Constructor.
   */
  private SearchWorkerThread(ValidationTask task, String name, Executor executor) {
    super(name);
    this.task = task;
    this.executor = executor;
  }

  /**
   * Starts the work: in the executor when there is one, else on this thread.
   */
  @Override
  public synchronized void start() {
    if (executor != null) {
      executor.execute(this);
    } else {
      super.start();
    }
  }

  /**
   * Runs the work.
   */
  @Override
  public void run() {
    try {
      if (task != null) {
        task.execute();
      } else {
        doWork();
      }
    } catch (RuntimeException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * The work of the thread, when no task is given. Subclasses write their work in this method or
   * in one of the methods it hands on to, in this order: {@link #work()}, {@link #runTask()},
   * {@link #runCheck()}, {@link #execute()}, {@link #executeTask()}, {@link #readLines()},
   * {@link #doInBackground()}.
   */
  protected void doWork() {
    work();
  }

  /**
   * The work of the thread; by default {@link #runTask()}.
   */
  protected void work() {
    runTask();
  }

  /**
   * The work of the thread; by default {@link #runCheck()}.
   */
  protected void runTask() {
    runCheck();
  }

  /**
   * The work of the thread; by default {@link #execute()}.
   */
  protected void runCheck() {
    execute();
  }

  /**
   * The work of the thread, for subclasses that write it here; by default {@link #executeTask()}.
   */
  protected void execute() {
    executeTask();
  }

  /**
   * The work of the thread, for subclasses that write it here; by default {@link #readLines()}.
   */
  protected void executeTask() {
    readLines();
  }

  /**
   * The work of the threads that read a stream line by line; by default {@link #doInBackground()}.
   */
  protected void readLines() {
    doInBackground();
  }

  /**
   * The background work, for subclasses that write it here (the database trees fetch their
   * children so). Does nothing by default.
   */
  protected void doInBackground() {
    // The work is written by subclasses, here or in one of the methods before it.
  }
}
