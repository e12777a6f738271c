package ro.dalvetec.diff.token.text;

import ro.dalvetec.diff.DiffTextUtil;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.compare2.Token2;

/**
 * A text token resulted from the parse process.
 */
public class TextToken implements Token2 {

  /**
   * Holds the text for the token.
   */
  protected String text;

  /**
   * TextToken constructor.
   *
   * @param text The text to compare.
   */
  public TextToken(String text) {
    // Stored as given; matches, getText and toString all read this field directly.
    this.text = text;
  }

  /**
   * Check if it matches with the given token.
   *
   * @param token The token to check
   * @param options The options
   * @return true if tokens matches
   */
  @Override
  public boolean matches(Token2 token, DiffInfo options) {
    // Only another TextToken can match; any other Token2 gives false even when its text is equal.
    boolean matches = false;
    if (token instanceof TextToken) {
      TextToken strToken = (TextToken) token;
      // Whitespace differences count or not according to options.ignoreWhitespaces.
      matches = DiffTextUtil.textEquals(this.text, strToken.text, options.ignoreWhitespaces);
    }
    return matches;
  }

  /**
   * Get the text of this token.
   *
   * @return The text of this token.
   */
  public String getText() {
    return text;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return this.text;
  }
}
