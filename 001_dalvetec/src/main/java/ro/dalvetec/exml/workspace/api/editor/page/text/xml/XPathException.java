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
}
