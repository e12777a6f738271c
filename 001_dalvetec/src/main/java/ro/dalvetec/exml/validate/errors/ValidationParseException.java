package ro.dalvetec.exml.validate.errors;

import org.xml.sax.SAXParseException;

/**
 * A validation exception. Basically it is a SAXParseException but it adds more
 * information, like the error key
 */
public class ValidationParseException extends SAXParseException {

  /**
   * Error message key.
   */
  private String errorKey;

  /**
   * Message arguments;
   */
  private Object []arguments;
  
  /**
   * Constructor
   * 
   * @param msg
   * @param publicId
   * @param systemId
   * @param lineNr
   * @param columnNr
   * @param originalException
   */
  public ValidationParseException(
      String msg,
      String publicId,
      String systemId,
      int lineNr,
      int columnNr,
      Exception originalException) {
    // The error key and arguments start as null and are set afterwards through the setters.
    super(msg, publicId, systemId, lineNr, columnNr, originalException);
  }

  /**
   * Sets a message key
   * 
   * @param errorKey The message key
   */
  public void setErrorKey(String errorKey) {
    this.errorKey = errorKey;
  }

  /**
   * Returns the error key
   * 
   * @return The error key
   */
  public String getErrorKey() {
    return errorKey;
  }
  
	/**
	 * Set the message arguments.
	 * @param arguments The message arguments.
	 */
	public void setArguments(Object[] arguments) {
		// The array is stored as given, so later changes by the caller show through getArguments.
		this.arguments = arguments;
	}

	/**
	 * Get the message arguments.
	 * @return The message arguments.
	 */
	public Object[] getArguments() {
		return arguments;
	}

}
