package ro.dalvetec.exml.editor.xmleditor;

/**
 * Thrown when xmlanchor fails.
 */
public class XMLAnchorException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public XMLAnchorException(String message) {
    super(message);
  }
}
