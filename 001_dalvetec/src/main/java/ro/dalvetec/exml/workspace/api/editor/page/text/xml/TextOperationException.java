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
}
