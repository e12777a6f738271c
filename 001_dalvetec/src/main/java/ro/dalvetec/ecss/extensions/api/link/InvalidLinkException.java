package ro.dalvetec.ecss.extensions.api.link;

/**
 * Thrown by a link text resolver when a link cannot be resolved: it tells how serious the problem
 * is and whether it is shown in place of the link text.
 */
public class InvalidLinkException extends Exception {
  /** How serious the problem is. */
  private final Severity severity;

  /** A short form of the message, or <code>null</code>. */
  private final String shortMessage;

  /** <code>true</code> to show the problem in place of the link text. */
  private final boolean presentInplace;

  /**
   * Constructor of an error reported with the style sheet problems.
   *
   * @param message The message.
   */
  public InvalidLinkException(String message) {
    this(message, null, Severity.ERROR, false);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param shortMessage A short form of the message, or <code>null</code>.
   * @param severity How serious the problem is.
   * @param presentInplace <code>true</code> to show the problem in place of the link text.
   */
  public InvalidLinkException(String message, String shortMessage, Severity severity,
      boolean presentInplace) {
    super(message);
    this.shortMessage = shortMessage;
    this.severity = severity;
    this.presentInplace = presentInplace;
  }

  /**
   * @return How serious the problem is.
   */
  public Severity getSeverity() {
    return severity;
  }

  /**
   * @return A short form of the message, or <code>null</code>.
   */
  public String getShortMessage() {
    return shortMessage;
  }

  /**
   * @return <code>true</code> to show the problem in place of the link text.
   */
  public boolean isPresentInplace() {
    return presentInplace;
  }
}
