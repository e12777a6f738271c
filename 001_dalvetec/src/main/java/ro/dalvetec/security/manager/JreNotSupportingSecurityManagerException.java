package ro.dalvetec.security.manager;

/**
 * Thrown when the Java runtime refuses to install a security manager.
 */
public class JreNotSupportingSecurityManagerException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   * @param cause The cause.
   */
  public JreNotSupportingSecurityManagerException(String message, Throwable cause) {
    super(message, cause);
  }
}
