package ro.dalvetec.exml.editor.xmleditor.schemaassociation;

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
}
