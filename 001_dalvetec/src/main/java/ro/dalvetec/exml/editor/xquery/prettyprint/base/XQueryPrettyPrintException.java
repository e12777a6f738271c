package ro.dalvetec.exml.editor.xquery.prettyprint.base;

/**
 * X query pretty print exception.
 */
public class XQueryPrettyPrintException extends RuntimeException {
  /**
   * Constructor.
   *
   * @param message The message.
   */
  public XQueryPrettyPrintException(String message) {
    super(message);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param cause The cause.
   */
  public XQueryPrettyPrintException(String message, Throwable cause) {
    super(message, cause);
  }
}
