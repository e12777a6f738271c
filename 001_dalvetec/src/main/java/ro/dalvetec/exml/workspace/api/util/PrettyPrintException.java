package ro.dalvetec.exml.workspace.api.util;

/**
 * The pretty print exception.
 */
public class PrettyPrintException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public PrettyPrintException(String message) {
    super(message);
  }
}
