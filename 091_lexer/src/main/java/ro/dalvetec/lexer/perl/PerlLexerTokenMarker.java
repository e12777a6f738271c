package ro.dalvetec.lexer.perl;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for Perl scripts.
 */
public class PerlLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public PerlLexerTokenMarker() {
    super(new KeywordLexer("Perl", "#", null, null, "\"'", "", "my", "our", "sub", "if", "elsif", "else", "unless", "while", "for", "foreach", "return", "use", "package", "print", "last", "next") { });
  }
}
