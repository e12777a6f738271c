package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * Thrown when a document cannot be formatted and indented.
 */
public class PrettyPrintException extends Exception {

  /**
   * Creates the exception.
   *
   * @param message The message.
   */
  public PrettyPrintException(String message) {
    super(message);
  }
}
