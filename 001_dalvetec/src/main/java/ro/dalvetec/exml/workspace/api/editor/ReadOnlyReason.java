package ro.dalvetec.exml.workspace.api.editor;

/**
 * The read only reason.
 */
public class ReadOnlyReason {
  /** The locked by message. */
  private String lockedByMessage;
  /** The text. */
  private String text;

  /**
   * Constructor.
   * @param lockedByMessage The locked by message.
   * @param text The text.
   */
  public ReadOnlyReason(String lockedByMessage, String text) {
    this.lockedByMessage = lockedByMessage;
    this.text = text;
  }

  /**
   * Constructor.
   * @param text The text.
   */
  public ReadOnlyReason(String text) {
    this.text = text;
  }
}
