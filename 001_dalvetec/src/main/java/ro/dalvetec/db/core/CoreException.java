package ro.dalvetec.db.core;

/**
 * Thrown when a database task cannot go on, for example when the user interrupts it.
 */
public class CoreException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public CoreException(String message) {
    super(message);
  }
}
