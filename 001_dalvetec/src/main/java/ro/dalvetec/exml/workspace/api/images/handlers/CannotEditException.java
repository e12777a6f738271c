package ro.dalvetec.exml.workspace.api.images.handlers;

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
}
