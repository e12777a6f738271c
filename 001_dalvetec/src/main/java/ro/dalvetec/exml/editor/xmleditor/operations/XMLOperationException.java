package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * Thrown when xmloperation fails.
 */
public class XMLOperationException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public XMLOperationException(String message) {
    super(message);
  }
}
