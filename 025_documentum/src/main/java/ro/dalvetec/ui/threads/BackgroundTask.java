package ro.dalvetec.ui.threads;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A background thread that runs the task it is given, or the work a subclass writes in
 * {@link #execute()}; a failure of the work is logged.
 */
public class BackgroundTask extends Thread {

  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(BackgroundTask.class.getName());

  /**
   * The task run, or <code>null</code>.
   */
  private final Task task;

  /**
   * Constructor of a thread whose work a subclass writes.
   *
   * @param name The name of the thread.
   */
  public BackgroundTask(String name) {
    this(null, name);
  }

  /**
   * Constructor.
   *
   * @param task The task run.
   * @param name The name of the thread.
   */
  public BackgroundTask(Task task, String name) {
    super(name);
    this.task = task;
    setDaemon(true);
  }

  /**
   * Runs the task, else {@link #execute()}.
   */
  @Override
  public void run() {
    try {
      if (task != null) {
        task.run();
      } else {
        execute();
      }
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * The work of the thread, for subclasses. Does nothing by default.
   *
   * @throws Exception When the work fails.
   */
  protected void execute() throws Exception {
    // Written by subclasses.
  }
}
