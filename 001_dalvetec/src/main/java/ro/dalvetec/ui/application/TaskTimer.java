package ro.dalvetec.ui.application;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs scheduled tasks on a thread of its own, after a delay or repeatedly.
 */
public class TaskTimer {

  /**
   * The timer.
   */
  private final Timer timer;

  /**
   * Constructor.
   *
   * @param name The name of the thread.
   * @param daemon <code>true</code> for a daemon thread, which does not keep the program alive.
   */
  public TaskTimer(String name, boolean daemon) {
    timer = new Timer(name, daemon);
  }

  /**
   * Runs a task once, after a delay.
   *
   * @param task The task.
   * @param delay The delay, in milliseconds.
   */
  public void schedule(TimerTask task, long delay) {
    timer.schedule(task, Math.max(0, delay));
  }

  /**
   * Runs a task repeatedly, first after one period.
   *
   * @param task The task.
   * @param period The period, in milliseconds.
   */
  public void scheduleRepeating(TimerTask task, long period) {
    timer.schedule(task, period, period);
  }

  /**
   * Forgets the tasks that were cancelled.
   */
  public void purge() {
    timer.purge();
  }

  /**
   * Stops the timer; the tasks not run yet are dropped.
   */
  public void cancel() {
    timer.cancel();
  }
}
