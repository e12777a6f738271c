package ro.dalvetec.exml.workspace.api.editor.validation;

/**
 * The operation in progress exception.
 */
public class OperationInProgressException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public OperationInProgressException(String message) {
    super(message);
  }
}
