package ro.dalvetec.xml.xpath;

/**
 * An XPath expression that can't be compiled or evaluated, or a document that can't be read for it.
 */
public class XPathException2 extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * @param message The message.
   */
  public XPathException2(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public XPathException2(String message, Throwable cause) {
    super(message, cause);
  }
}
