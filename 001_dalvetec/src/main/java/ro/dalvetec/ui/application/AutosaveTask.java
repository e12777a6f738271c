package ro.dalvetec.ui.application;

/**
 * A scheduled task that saves a document; the work is written in {@link #runTask()}.
 */
public abstract class AutosaveTask extends ScheduledTask {

  /**
   * Runs {@link #runTask()}.
   */
  @Override
  protected void execute() {
    runTask();
  }

  /**
   * The work of the task.
   */
  protected abstract void runTask();
}
