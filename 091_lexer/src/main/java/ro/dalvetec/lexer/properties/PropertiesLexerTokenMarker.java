package ro.dalvetec.lexer.properties;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for Java properties files.
 */
public class PropertiesLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public PropertiesLexerTokenMarker() {
    super(new KeywordLexer("Properties", "#", null, null, "", ".-") { });
  }
}
