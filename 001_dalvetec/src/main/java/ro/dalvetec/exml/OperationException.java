package ro.dalvetec.exml;

/**
 * A general exception caused by the fact that an operation cannot be performed.
 */
public class OperationException extends StartupException {

  /**
   * Ctor.
   * @param message The exception message.
   */
  public OperationException(String message) {
    // Only a message is kept. No cause is chained.
    super(message);
  }

}
