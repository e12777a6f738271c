package ro.dalvetec.exml.editor.xmleditor.association;

import java.net.MalformedURLException;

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

  /**
   * Creates the schema association exception.
   */
  public SchemaAssociationException(String text, MalformedURLException malformedURLException) {
  }

  /**
   * Creates the schema association exception.
   */
  public SchemaAssociationException(String text, Throwable e) {
  }

  /**
   * Creates the schema association exception.
   */
  public SchemaAssociationException(String text, Exception e) {
  }
}
