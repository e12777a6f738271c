package ro.dalvetec.exml.editor.xmleditor;

/**
 * Thrown when xmlposition fails.
 */
public class XMLPositionException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public XMLPositionException(String message) {
    super(message);
  }
}
