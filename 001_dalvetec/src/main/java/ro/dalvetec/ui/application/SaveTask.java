package ro.dalvetec.ui.application;

/**
 * A scheduled task that saves a backup of a document; the work is written in {@link #save()}.
 */
public abstract class SaveTask extends ScheduledTask {

  /**
   * Runs {@link #save()}.
   */
  @Override
  protected void execute() {
    save();
  }

  /**
   * The work of the task.
   */
  protected abstract void save();
}
