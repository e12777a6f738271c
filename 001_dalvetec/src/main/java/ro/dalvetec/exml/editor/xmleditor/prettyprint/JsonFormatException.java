package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * Thrown when json format fails.
 */
public class JsonFormatException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public JsonFormatException(String message) {
    super(message);
  }
}
