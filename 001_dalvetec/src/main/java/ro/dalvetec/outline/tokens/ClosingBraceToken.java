/*
 * End token for a closing brace, typed TYPE_END_MAP; the two-argument constructor keeps lexer text
 * instead of "}".
 */
package ro.dalvetec.outline.tokens;

public class ClosingBraceToken extends AbstractEndToken {

  public ClosingBraceToken(int line) {
    super(line, TokenFactory.CLOSE_BRACE);
  }

  public ClosingBraceToken(int line, String value) {
    super(line, value);
  }

  @Override
  public int getType() {
    return TokenFactory.TYPE_END_MAP;
  }
}
