package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;

/**
 * Tells that an edit of the Author page was refused (it would make the document invalid, the
 * content is read-only, the user stopped it...): a title and a message for the user, whether to
 * show them, and whether to offer a link to the schema aware editing preferences.
 */
public class InvalidEditException extends Exception {
  /** The title of the problem, as the warning shown to the user has it. */
  private final String title;

  /** <code>true</code> if the problem is shown to the user. */
  private final boolean presentToUser;

  /** <code>true</code> to offer a link to the schema aware editing preferences. */
  private boolean showLinkToSchemaAwarePreferences;

  /** The message in HTML, <code>null</code> when the plain message is all there is. */
  private String htmlMessage;

  /**
   * Constructor.
   *
   * @param title The title of the problem.
   * @param message The message.
   * @param presentToUser <code>true</code> if the problem is shown to the user.
   */
  public InvalidEditException(String title, String message, boolean presentToUser) {
    super(message);
    this.title = title;
    this.presentToUser = presentToUser;
  }

  /**
   * Constructor.
   *
   * @param title The title of the problem.
   * @param message The message.
   * @param cause What made the edit invalid, such as a bad location or another invalid edit.
   * @param presentToUser <code>true</code> if the problem is shown to the user.
   */
  public InvalidEditException(String title, String message, Exception cause, boolean presentToUser) {
    super(message, cause);
    this.title = title;
    this.presentToUser = presentToUser;
  }

  /**
   * Constructor.
   *
   * @param title The title of the problem.
   * @param message The message.
   * @param presentToUser <code>true</code> if the problem is shown to the user.
   * @param showLinkToSchemaAwarePreferences <code>true</code> to offer a link to the schema aware
   *          editing preferences, where the check that refused the edit can be turned off.
   */
  public InvalidEditException(String title, String message, boolean presentToUser,
      boolean showLinkToSchemaAwarePreferences) {
    this(title, message, presentToUser);
    this.showLinkToSchemaAwarePreferences = showLinkToSchemaAwarePreferences;
  }

  /**
   * Constructor for an edit refused because the content is read-only.
   *
   * @param title The title of the problem.
   * @param reason Why the content is read-only, the message; may be <code>null</code>.
   * @param presentToUser <code>true</code> if the problem is shown to the user.
   */
  public InvalidEditException(String title, ReadOnlyReason reason, boolean presentToUser) {
    this(title, reason != null ? reason.toString() : null, presentToUser);
  }

  /**
   * @return The title of the problem.
   */
  public String getTitle() {
    return title;
  }

  /**
   * @return <code>true</code> if the problem is shown to the user.
   */
  public boolean isPresentToUser() {
    return presentToUser;
  }

  /**
   * @return <code>true</code> to offer a link to the schema aware editing preferences.
   */
  public boolean isShowLinkToSchemaAwarePreferences() {
    return showLinkToSchemaAwarePreferences;
  }

  /**
   * Sets the message in HTML, for the places that show formatted text.
   *
   * @param htmlMessage The message in HTML.
   */
  public void setHtmlMessage(String htmlMessage) {
    this.htmlMessage = htmlMessage;
  }
}
