package ro.dalvetec.exml.editor.xmleditor;

/**
 * Thrown when a position in an XML document cannot be found; a kind of editor model failure.
 */
public class XMLPositionException extends EditorModelException {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public XMLPositionException(String message) {
    super(message);
  }
}
