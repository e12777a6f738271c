package ro.dalvetec.io;

/**
 * Tracks an operation in a progress dialog that is shown at once and that the user may cancel.
 */
public class DialogProgressTracker extends ProgressTrackerStarter {

  /**
   * Constructor; shows the dialog.
   *
   * @param dialog The dialog.
   * @param title The title of the dialog.
   * @param taskName The name of the operation.
   */
  public DialogProgressTracker(ProgressDialog dialog, String title, String taskName) {
    super(dialog, title, taskName, true, false, true, null, 0, false, null);
    start();
  }
}
