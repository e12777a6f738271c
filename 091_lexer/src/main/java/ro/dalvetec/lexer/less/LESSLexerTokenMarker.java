package ro.dalvetec.lexer.less;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for LESS files.
 */
public class LESSLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public LESSLexerTokenMarker() {
    super(new KeywordLexer("LESS", "//", "/*", "*/", "\"'", "-#.@", "important", "media", "import", "when", "extend") { });
  }
}
