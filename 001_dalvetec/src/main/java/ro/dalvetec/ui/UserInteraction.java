package ro.dalvetec.ui;

/**
 * Asks the user to confirm the steps of a long operation, which the user may cancel.
 */
public interface UserInteraction {

  /**
   * @return <code>true</code> if the user cancelled the operation.
   */
  boolean isCancelled();

  /**
   * Asks the user to confirm a step.
   *
   * @param title   The title.
   * @param message The question.
   * @return The answer, as an option of {@link javax.swing.JOptionPane} (YES_OPTION,
   *         NO_OPTION or CANCEL_OPTION).
   */
  int confirm(String title, String message);
}
