package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * Thrown when pretty print2 fails.
 */
public class PrettyPrintException2 extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public PrettyPrintException2(String message) {
    super(message);
  }

  /**
   * Creates the pretty print exception2.
   */
  public PrettyPrintException2(String text, int value, int value2) {
  }
}
