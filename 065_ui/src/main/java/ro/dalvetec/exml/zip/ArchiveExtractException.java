package ro.dalvetec.exml.zip;

/**
 * The archive extract exception.
 */
public class ArchiveExtractException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ArchiveExtractException(String message) {
    super(message);
  }
}
