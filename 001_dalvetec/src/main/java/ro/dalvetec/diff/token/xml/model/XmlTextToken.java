package ro.dalvetec.diff.token.xml.model;

import ro.dalvetec.diff.DiffTextUtil;
import ro.dalvetec.diff.compare2.Token2;
import ro.dalvetec.diff.factory.DiffInfo;

/**
 * An XML token that carries text: character data, comments, processing instructions and the
 * declarations of the document type.
 */
public class XmlTextToken extends XmlToken {

  /**
   * The text, null when the token has none.
   */
  private StringBuilder text;

  /**
   * Constructor.
   *
   * @param type The type code.
   * @param text The text, may be null.
   */
  public XmlTextToken(int type, String text) {
    super(type);
    this.text = text == null ? null : new StringBuilder(text);
  }

  /**
   * @return The text, null when the token has none.
   */
  public String getText() {
    return text == null ? null : text.toString();
  }

  /**
   * Appends a value to the text.
   *
   * @param value The value.
   * @return This token.
   */
  public XmlTextToken append(Object value) {
    if (text == null) {
      text = new StringBuilder();
    }
    text.append(value);
    return this;
  }

  /**
   * Appends text.
   *
   * @param more The text to append.
   * @param separate True to put a space between the texts.
   */
  public void appendText(String more, boolean separate) {
    if (more != null) {
      if (separate && text != null && text.length() > 0) {
        text.append(' ');
      }
      append(more);
    }
  }

  @Override
  public boolean matches(Token2 another, DiffInfo diffInfo) {
    return super.matches(another, diffInfo)
        && DiffTextUtil.textEquals(getText(), ((XmlTextToken) another).getText(), diffInfo.ignoreWhitespaces);
  }

  @Override
  public String toString() {
    return getType() + ":" + text;
  }
}
