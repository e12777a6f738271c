package ro.dalvetec.util.editorvars.parser;

/**
 * TODO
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
