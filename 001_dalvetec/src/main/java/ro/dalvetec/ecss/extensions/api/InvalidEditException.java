package ro.dalvetec.ecss.extensions.api;

import javax.swing.text.BadLocationException;

import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;

/**
 * The invalid edit exception.
 */
public class InvalidEditException extends Exception {
  /** The text2. */
  private String text2;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public InvalidEditException(String text, String text2, boolean flag) {
    super(text);
    this.text2 = text2;
    this.flag = flag;
  }

  /**
   * Constructor.
   *
   * @param text The title.
   * @param text2 The message.
   * @param cause What made the edit invalid, such as a bad location or another invalid edit.
   * @param flag <code>true</code> if the problem is shown to the user.
   */
  public InvalidEditException(String text, String text2, Exception cause, boolean flag) {
    super(text, cause);
    this.text2 = text2;
    this.flag = flag;
  }

  /**
   * Constructor.
   *
   * @param text The message.
   * @param text2 The title.
   * @param flag <code>true</code> to present the problem to the user.
   * @param showLinkToSchemaAwarePreferences <code>true</code> to offer a link to the schema aware
   * editing preferences, where the check that refused the edit can be turned off.
   */
  public InvalidEditException(String text, String text2, boolean flag,
      boolean showLinkToSchemaAwarePreferences) {
    this(text, text2, flag);
    this.showLinkToSchemaAwarePreferences = showLinkToSchemaAwarePreferences;
  }

  /**
   * Constructor for an edit refused because the content is read-only.
   *
   * @param text The message.
   * @param reason Why the content is read-only, may be <code>null</code>.
   * @param flag <code>true</code> to present the problem to the user.
   */
  public InvalidEditException(String text, ReadOnlyReason reason, boolean flag) {
    this(text, reason != null ? reason.toString() : null, flag);
  }

  /** <code>true</code> to offer a link to the schema aware editing preferences. */
  private boolean showLinkToSchemaAwarePreferences;

  /**
   * Gets the title.
   */
  public String getTitle() {
    return text2;
  }

  /**
   * Tells if present to user.
   */
  public boolean isPresentToUser() {
    return flag;
  }

  /**
   * Tells if show link to schema aware preferences.
   */
  public boolean isShowLinkToSchemaAwarePreferences() {
    return showLinkToSchemaAwarePreferences;
  }

  /** The html message. */
  private String htmlMessage;

  /**
   * Sets the html message.
   */
  public void setHtmlMessage(String text) {
    this.htmlMessage = text;
  }
}
