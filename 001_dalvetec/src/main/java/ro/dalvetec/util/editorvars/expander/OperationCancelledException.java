package ro.dalvetec.util.editorvars.expander;

/**
 * TODO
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
