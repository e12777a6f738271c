package ro.dalvetec.lexer.json;

import ro.dalvetec.lexer.LexerTokenMarker;

/**
 * TokenMarker for JSON5 files.
 */
public class JSON5LexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public JSON5LexerTokenMarker() {
    super(new JSONLexer("JSON5", true));
  }
}
