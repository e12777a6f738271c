package ro.dalvetec.syntaxhighlight.marker;

/**
 * The tokens of one line.
 */
public class LineInfoTokens {

  /** The tokens, in order. */
  private TokenInfo[] tokens = new TokenInfo[0];

  /** @return The number of tokens. */
  public int getSize() {
    return tokens.length;
  }

  /**
   * Copies a token into the given holder.
   *
   * @param index The index of the token.
   * @param into The holder to fill.
   * @return The holder.
   */
  public TokenInfo getTokenInfo(int index, TokenInfo into) {
    into.copyFrom(tokens[index]);
    return into;
  }

  /**
   * @param lineTokens The tokens of the line.
   */
  public void setLineTokens(TokenInfo[] lineTokens) {
    this.tokens = lineTokens != null ? lineTokens : new TokenInfo[0];
  }
}
