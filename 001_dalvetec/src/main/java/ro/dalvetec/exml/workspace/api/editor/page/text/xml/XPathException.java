package ro.dalvetec.exml.workspace.api.editor.page.text.xml;

/**
 * The xpath exception.
 */
public class XPathException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public XPathException(String message) {
    super(message);
  }
  /**
   * Constructor.
   * @param text The text.
   * @param e The e.
   */
  public XPathException(String text, Exception e) {
    super(text, e);
  }
}
