package ro.dalvetec.ecss.extensions.api.text;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * This exception is thrown by the text page operations with a short description of
 * what happened during the operations' invocation.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PUBLIC)
public class TextPageOperationException extends Exception {
  /**
   * Set to true by the constructors without an error flag, and to the flag by the others.
   */
  boolean isError = false;
  
  /**
   * Create an operation exception with the given message that it's a reported error
   * @param message The exception's message.
   */
  public TextPageOperationException(String message) {
    super(message);
    this.isError = true;
  }
  
  /**
   * Create an operation exception with the given message and error flag. When the error flag is set to true,
   * the user will be notified of this.
   * 
   * @param message The exception's message.
   * @param error <code>true</code> if the user should be notified about this exception.
   */
  public TextPageOperationException(String message, boolean error) {
    // No cause is attached; only the flag is passed on.
    this(message, null, error);
  }
    
  /**
   * Create an operation exception with the given message, root cause and that it's a reported error
   * @param message The exception's message.
   * @param cause The cause of the exception.
   */
  public TextPageOperationException(String message, Throwable cause) {
    // A cause given without an explicit flag is always treated as an error.
    this(message, cause, true);
  }
  
  /**
   * Create an operation exception with the given message, cause and error flag. When the error flag is set to true,
   * the user will be notified of this.
   * 
   * @param message The exception's message.
   * @param cause The cause of the exception.
   * @param error <code>true</code> if the user should be notified about this exception.
   */
  public TextPageOperationException(String message, Throwable cause, boolean error) {
    super(message, cause);
    this.isError = error;
  }
  
  /**
   * Indicates if this exception is associated with an error.
   * @return <code>true</code> if the user should be notified about this exception.
   */
  public boolean isError() {
    return isError;
  }

}
