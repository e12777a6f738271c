package ro.dalvetec.ecss.extensions.api.link;

/**
 * The invalid link exception.
 */
public class InvalidLinkException extends Exception {
  /**
   * Constructor.
   */
  public InvalidLinkException(String message) {
    super(message);
  }

  /**
   * Gets the severity.
   */
  public Severity getSeverity() {
    return null;
  }

  /**
   * Gets the short message.
   */
  public String getShortMessage() {
    return null;
  }

  /**
   * Tells if present inplace.
   */
  public boolean isPresentInplace() {
    return false;
  }
}
