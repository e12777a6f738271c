package ro.dalvetec.exml.workspace.api.images.handlers;

import java.io.IOException;

/**
 * The cannot edit exception.
 */
public class CannotEditException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public CannotEditException(String message) {
    super(message);
  }
  /**
   * Constructor.
   * @param text The text.
   * @param ex The ex.
   */
  public CannotEditException(String text, IOException ex) {
    super(text, ex);
  }
}
