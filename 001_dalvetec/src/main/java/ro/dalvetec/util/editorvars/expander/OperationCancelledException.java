package ro.dalvetec.util.editorvars.expander;

/**
 * Thrown when the user cancels the expansion of editor variables (an interactive variable asked
 * a question that was not answered).
 */
public class OperationCancelledException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public OperationCancelledException(String message) {
    super(message);
  }
}
