package ro.dalvetec.ui.application;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A worker thread: it runs the task it is given, or the work a subclass writes in
 * {@link #runTask()}. A worker made as a scheduler runs the tasks given to
 * {@link #schedule(TimerTask, long)} one after the other.
 */
public class WorkerThread extends Thread {

  /**
   * The task run, or <code>null</code>.
   */
  private final UITask action;

  /**
   * The timer of the scheduled tasks, made when first needed.
   */
  private Timer timer;

  /**
   * <code>true</code> for a daemon thread.
   */
  private final boolean daemonScheduler;

  /**
   * Constructor of a worker whose work a subclass writes.
   *
   * @param name The name of the thread.
   */
  public WorkerThread(String name) {
    this(null, name, false);
  }

  /**
   * Constructor of a scheduler of tasks.
   *
   * @param name The name of the thread.
   * @param daemon <code>true</code> for a daemon thread.
   */
  public WorkerThread(String name, boolean daemon) {
    this(null, name, daemon);
  }

  /**
   * Constructor of a worker that runs a task.
   *
   * @param action The task.
   * @param name The name of the thread.
   */
  public WorkerThread(UITask action, String name) {
    this(action, name, false);
  }

  /**
   * Constructor.
   */
  private WorkerThread(UITask action, String name, boolean daemon) {
    super(name);
    this.action = action;
    this.daemonScheduler = daemon;
    setDaemon(daemon);
  }

  /**
   * Runs the task given, else {@link #runTask()}.
   */
  @Override
  public void run() {
    if (action != null) {
      action.perform();
    } else {
      runTask();
    }
  }

  /**
   * The work of the thread, for subclasses. Does nothing by default.
   */
  protected void runTask() {
    // Written by subclasses.
  }

  /**
   * Runs a task after a delay; the tasks run one after the other.
   *
   * @param task The task.
   * @param delay The delay, in milliseconds.
   */
  public synchronized void schedule(TimerTask task, long delay) {
    if (timer == null) {
      timer = new Timer(getName(), daemonScheduler);
    }
    timer.schedule(task, Math.max(0, delay));
  }
}
