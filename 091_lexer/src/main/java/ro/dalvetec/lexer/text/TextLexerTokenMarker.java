package ro.dalvetec.lexer.text;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for plain text.
 */
public class TextLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public TextLexerTokenMarker() {
    super(new KeywordLexer("Text", null, null, null, "", "") { });
  }
}
