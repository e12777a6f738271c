package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * Thrown when a document cannot be formatted and indented; the API's pretty print failure.
 */
public class PrettyPrintException
    extends ro.dalvetec.exml.workspace.api.util.PrettyPrintException {

  /**
   * Creates the exception.
   *
   * @param message The message.
   */
  public PrettyPrintException(String message) {
    super(message);
  }
}
