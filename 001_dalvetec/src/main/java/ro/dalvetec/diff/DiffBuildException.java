package ro.dalvetec.diff;

/**
 * Diff build exception.
 */
public class DiffBuildException extends Exception {

  /**
   * Construct exception with message.
   *
   * @param message Message.
   */
  public DiffBuildException(String message) {
    // The message is used as the exception's detail message.
    super(message);
  }
}
