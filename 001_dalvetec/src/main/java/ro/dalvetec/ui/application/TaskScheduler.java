package ro.dalvetec.ui.application;

/**
 * The scheduler of delayed tasks (see {@link TaskTimer}).
 */
public class TaskScheduler extends TaskTimer {

  /**
   * Constructor.
   *
   * @param name The name of the thread.
   * @param daemon <code>true</code> for a daemon thread.
   */
  public TaskScheduler(String name, boolean daemon) {
    super(name, daemon);
  }
}
