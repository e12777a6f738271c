package ro.dalvetec.exml.editor.csseditor.prettyprint;

/**
 * A problem met while pretty printing a CSS document: a token that cannot be parsed or an output
 * that cannot be written.
 */
public class ParseException extends Exception {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ParseException(String message) {
    super(message);
  }
}
