package ro.dalvetec.exml.editor.csseditor.prettyprint;

/**
 * A token of a CSS document: its kind, one of the {@link CSSPrettyPrinterConstants}, and its text.
 */
public class Token {
  /**
   * The kind, one of the {@link CSSPrettyPrinterConstants}.
   */
  public int kind;
  /**
   * The text of the token.
   */
  public String image;

  /**
   * Constructor.
   *
   * @param kind The kind, one of the {@link CSSPrettyPrinterConstants}.
   * @param image The text of the token.
   */
  public Token(int kind, String image) {
    this.kind = kind;
    this.image = image;
  }

  /**
   * @return The text of the token.
   */
  @Override
  public String toString() {
    return image;
  }
}
