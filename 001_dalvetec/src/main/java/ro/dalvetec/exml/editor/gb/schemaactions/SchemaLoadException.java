package ro.dalvetec.exml.editor.gb.schemaactions;

/**
 * Thrown when a JSON schema could not be loaded.
 */
public class SchemaLoadException extends Exception {
  /**
   * Constructor.
   * 
   * @param message Message.
   * @param cause Cause.
   */
  public SchemaLoadException(String message, Throwable cause) {
    // Keeps the cause so callers can report the underlying failure.
    super(message, cause);
  }
}
