package ro.dalvetec.exml.editor.xmleditor;

import java.util.List;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Thrown when error list fails.
 */
public class ErrorListException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public ErrorListException(String message) {
    super(message);
  }

  /**
   * Returns the error list.
   */
  public List<DocumentPositionedInfo> getErrorList() {
    return null;
  }
}
