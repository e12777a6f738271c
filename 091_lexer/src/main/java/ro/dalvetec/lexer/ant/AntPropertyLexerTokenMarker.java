package ro.dalvetec.lexer.ant;

import ro.dalvetec.lexer.LexerTokenMarker;

/**
 * TokenMarker for Ant property references.
 */
public class AntPropertyLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public AntPropertyLexerTokenMarker() {
    super(new AntPropertyLexer());
  }
}
