package ro.dalvetec.exml.workspace.api.editor.page.text.xml;

import javax.swing.text.BadLocationException;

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
   * @param text The text.
   * @param e The e.
   */
  public TextOperationException(String text, BadLocationException e) {
    super(text, e);
  }
}
