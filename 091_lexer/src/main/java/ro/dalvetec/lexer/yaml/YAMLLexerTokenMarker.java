package ro.dalvetec.lexer.yaml;

import ro.dalvetec.lexer.LexerTokenMarker;

/**
 * TokenMarker for YAML files.
 */
public class YAMLLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public YAMLLexerTokenMarker() {
    super(new YAMLLexer());
  }
}
