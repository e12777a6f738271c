package ro.dalvetec.ecss.extensions.api;

import javax.swing.text.BadLocationException;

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
   */
  public InvalidEditException(String text, String text2, BadLocationException badLocationException, boolean flag) {
    super(text, badLocationException);
    this.text2 = text2;
    this.flag = flag;
  }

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
    return flag;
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
