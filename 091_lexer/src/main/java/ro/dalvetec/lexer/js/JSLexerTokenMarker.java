package ro.dalvetec.lexer.js;

import ro.dalvetec.lexer.LexerTokenMarker;

/**
 * TokenMarker for JavaScript files.
 */
public class JSLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public JSLexerTokenMarker() {
    super(new JSLexer(false, false));
  }
}
