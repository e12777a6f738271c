package ro.dalvetec.ui.application;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A task run later by a timer ({@link TaskTimer}), that can be cancelled before it runs. Its work
 * is written in {@link #execute()}. A scheduled task made with a name has a timer of its own, for
 * the callbacks given to {@link #schedule(TimerCallback, long)}.
 */
public class ScheduledTask extends TimerTask {

  /**
   * The timer of the callbacks, or <code>null</code>.
   */
  private final Timer timer;

  /**
   * Constructor of a task to give to a timer.
   */
  public ScheduledTask() {
    this.timer = null;
  }

  /**
   * Constructor of a task that has a timer of its own.
   *
   * @param name The name of the timer's thread.
   * @param daemon <code>true</code> for a daemon thread, which does not keep the program alive.
   */
  public ScheduledTask(String name, boolean daemon) {
    this.timer = new Timer(name, daemon);
  }

  /**
   * Runs {@link #execute()}.
   */
  @Override
  public void run() {
    execute();
  }

  /**
   * The work of the task. Does nothing by default.
   */
  protected void execute() {
    // The work is written by subclasses.
  }

  /**
   * Runs a callback after a delay, on the task's own timer.
   *
   * @param callback The callback.
   * @param delay The delay, in milliseconds.
   */
  public void schedule(TimerCallback callback, long delay) {
    if (timer == null) {
      throw new IllegalStateException("This task has no timer of its own.");
    }
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        callback.onTimer();
      }
    }, Math.max(0, delay));
  }

  /**
   * Stops the task's own timer; the callbacks not run yet are dropped.
   */
  public void dispose() {
    if (timer != null) {
      timer.cancel();
    }
  }
}
