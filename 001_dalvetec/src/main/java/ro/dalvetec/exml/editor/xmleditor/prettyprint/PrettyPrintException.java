package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * Thrown when pretty print fails.
 */
public class PrettyPrintException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public PrettyPrintException(String message) {
    super(message);
  }
}
