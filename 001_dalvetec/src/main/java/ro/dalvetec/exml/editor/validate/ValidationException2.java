package ro.dalvetec.exml.editor.validate;

/**
 * Validation exception.
 * 
 */
public class ValidationException2 extends Exception {
  
  /**
   * Constructor.
   * 
   * @param message The message.
   */
  public ValidationException2(String message) {
    // Only the message is kept; no cause is chained to it.
    super(message);
  }
}
