package ro.dalvetec.lexer;

import java.util.List;

import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

/**
 * Splits the text of one line into tokens, starting from the state the previous line ended in.
 */
public abstract class AbstractLexer {

  /**
   * Receives the tokens of a line, in order.
   */
  public interface TokenSink {
    /**
     * @param length The length of the token.
     * @param id The kind of token.
     * @param element The element the token is in, for markup languages, or <code>null</code>.
     * @param attribute The attribute whose value the token is, or <code>null</code>.
     */
    void token(int length, byte id, String element, String attribute);
  }

  /** @return The name of the language, such as "XML" or "CSS". */
  public abstract String getName();

  /**
   * Lexes a line.
   *
   * @param text The line.
   * @param start The state at its start, <code>null</code> for the initial one.
   * @param sink Receives the tokens, which cover the whole line.
   * @return The state at the end of the line.
   */
  public abstract LexicalState lex(CharSequence text, LexicalState start, TokenSink sink);

  /**
   * @param id A kind of token of this language.
   * @return <code>true</code> if neighbouring tokens of this kind make one token.
   */
  public boolean joins(byte id) {
    return true;
  }

  /**
   * Shapes the first level tokens of a line, the ones the outline of the language reads.
   *
   * @param all The tokens of the line, those of embedded languages included.
   * @param line The text of the line.
   * @return The first level tokens, or <code>null</code> to merge neighbours of the same kind.
   */
  public List<TokenInfo> toFirstLevel(TokenInfo[] all, CharSequence line) {
    return null;
  }
}
