package ro.dalvetec.ui.application;

/**
 * The queue of background tasks, run one after the other (see {@link TaskTimer}).
 */
public class TaskQueue extends TaskTimer {

  /**
   * Constructor.
   *
   * @param name The name of the thread.
   * @param daemon <code>true</code> for a daemon thread.
   */
  public TaskQueue(String name, boolean daemon) {
    super(name, daemon);
  }
}
