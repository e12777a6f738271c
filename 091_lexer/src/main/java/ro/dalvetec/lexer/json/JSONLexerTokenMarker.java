package ro.dalvetec.lexer.json;

import ro.dalvetec.lexer.LexerTokenMarker;

/**
 * TokenMarker for JSON files.
 */
public class JSONLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public JSONLexerTokenMarker() {
    super(new JSONLexer());
  }
}
