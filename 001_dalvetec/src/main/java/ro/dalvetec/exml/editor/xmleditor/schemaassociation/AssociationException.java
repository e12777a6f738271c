package ro.dalvetec.exml.editor.xmleditor.schemaassociation;

import java.net.MalformedURLException;

/**
 * Thrown when association fails.
 */
public class AssociationException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public AssociationException(String message) {
    super(message);
  }

  /**
   * Creates the association exception.
   */
  public AssociationException(String text, MalformedURLException malformedURLException) {
  }

  /**
   * Creates the association exception.
   */
  public AssociationException(String text, Throwable e) {
  }
}
