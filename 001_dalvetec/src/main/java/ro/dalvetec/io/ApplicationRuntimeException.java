package ro.dalvetec.io;

/**
 * Unchecked exception that stops an operation of the application, as when the user cancels it.
 */
public class ApplicationRuntimeException extends RuntimeException {

  /**
   * Constructor.
   */
  public ApplicationRuntimeException() {
    super();
  }
}
