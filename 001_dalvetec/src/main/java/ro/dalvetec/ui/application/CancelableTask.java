package ro.dalvetec.ui.application;

/**
 * A scheduled task that runs a validation or a collection, and can be cancelled before it runs;
 * the work is written in {@link #runValidation()} or {@link #runCollection()}.
 */
public class CancelableTask extends ScheduledTask {

  /**
   * Runs the work: {@link #runValidation()} then {@link #runCollection()}.
   */
  @Override
  protected void execute() {
    runValidation();
    runCollection();
  }

  /**
   * The validation run by the task. Does nothing by default.
   */
  protected void runValidation() {
    // Written by the validating tasks.
  }

  /**
   * The collection run by the task. Does nothing by default.
   */
  protected void runCollection() {
    // Written by the collecting tasks.
  }
}
