package ro.dalvetec.lexer.yaml;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for YAML files.
 */
public class YAMLLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public YAMLLexerTokenMarker() {
    super(new KeywordLexer("YAML", "#", null, null, "\"'", "-.", "true", "false", "null", "yes", "no") { });
  }
}
