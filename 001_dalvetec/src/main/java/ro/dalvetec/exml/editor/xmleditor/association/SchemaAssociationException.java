package ro.dalvetec.exml.editor.xmleditor.association;

/**
 * Thrown when schema association fails.
 */
public class SchemaAssociationException extends Exception {

  /**
   * Creates the exception with a message.
   *
   * @param message The message.
   */
  public SchemaAssociationException(String message) {
    super(message);
  }
}
