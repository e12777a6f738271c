package ro.dalvetec.lexer.css;

import ro.dalvetec.lexer.LexerTokenMarker;

/**
 * TokenMarker for CSS files.
 */
public class CSSLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public CSSLexerTokenMarker() {
    super(new CSSLexer());
  }
}
