package ro.dalvetec.exml.xmlrefactory.command;

/**
 * Parameter validation exception. 
 */
public class XRValidationException extends Exception {
  /**
   * Instantiate an exception.
   * 
   * @param message The explanation message;
   */
  public XRValidationException(String message) {
    // The message is reported through getMessage().
    super(message);
  }

}
