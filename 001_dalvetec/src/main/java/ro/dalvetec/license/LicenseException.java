package ro.dalvetec.license;

/**
 * Exception which describes an error related to the license.
 * 
 */
public class LicenseException extends Exception {

  /**
   * Constructs a LicenseException with a detail message.
   * 
   * @param message the detail message
   */
  public LicenseException(String message) {
    super(message);
  }

  /**
   * Constructs a LicenseException and wraps another exception.
   * 
   * @param cause the cause (which is saved for later retrieval by the Throwable.getCause())
   */
  public LicenseException(Exception cause) {
    // Reuses the cause's message, which may be null; a null cause throws NullPointerException
    // here.
    super(cause.getMessage() , cause);
  }

}
