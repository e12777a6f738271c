package ro.dalvetec.lexer.python;

import ro.dalvetec.lexer.LexerTokenMarker;

/**
 * TokenMarker for Python scripts.
 */
public class PythonLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public PythonLexerTokenMarker() {
    super(new PythonLexer());
  }
}
