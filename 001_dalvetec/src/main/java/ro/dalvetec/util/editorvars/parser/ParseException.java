package ro.dalvetec.util.editorvars.parser;

/**
 * Thrown when a text holds a malformed editor variable.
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
