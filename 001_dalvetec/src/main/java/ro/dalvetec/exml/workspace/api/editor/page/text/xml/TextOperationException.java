package ro.dalvetec.exml.workspace.api.editor.page.text.xml;


/**
 * The text operation exception.
 */
public class TextOperationException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public TextOperationException(String message) {
    super(message);
  }
  /**
   * Constructor.
   * @param text The message.
   * @param e The cause: an offset outside the text, or an XML operation that failed.
   */
  public TextOperationException(String text, Throwable e) {
    super(text, e);
  }
}
