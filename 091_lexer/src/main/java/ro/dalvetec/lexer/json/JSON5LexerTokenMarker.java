package ro.dalvetec.lexer.json;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for JSON5 files.
 */
public class JSON5LexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public JSON5LexerTokenMarker() {
    super(new KeywordLexer("JSON5", "//", "/*", "*/", "\"'", "$", "true", "false", "null", "Infinity", "NaN") { });
  }
}
