package ro.dalvetec.lexer.java;

import ro.dalvetec.lexer.LexerTokenMarker;

/**
 * TokenMarker for Java sources.
 */
public class JavaLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public JavaLexerTokenMarker() {
    super(new JavaLexer());
  }
}
