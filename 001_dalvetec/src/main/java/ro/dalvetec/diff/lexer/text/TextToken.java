package ro.dalvetec.diff.lexer.text;

/**
 * A token of a text read by words: a word, a run of spaces, a punctuation character or a line end.
 */
public class TextToken extends ro.dalvetec.diff.token.text.TextToken {

  /**
   * True for a line end.
   */
  private final boolean lineEnd;

  /**
   * Constructor.
   *
   * @param text The text.
   * @param lineEnd True for a line end.
   */
  public TextToken(String text, boolean lineEnd) {
    super(text);
    this.lineEnd = lineEnd;
  }

  /**
   * @return True for a line end.
   */
  public boolean isLineEnd() {
    return lineEnd;
  }
}
