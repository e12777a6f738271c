package javax.xml.xquery;

/**
 * Stand-in for the XQuery API for Java (XQJ) exception, which no registry serves.
 */
public class XQException extends Exception {

  /**
   * @param message The message.
   */
  public XQException(String message) {
    super(message);
  }
}
