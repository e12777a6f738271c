package ro.dalvetec.exml.zip;

/**
 * The archive exception.
 */
public class ArchiveException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ArchiveException(String message) {
    super(message);
  }
}
