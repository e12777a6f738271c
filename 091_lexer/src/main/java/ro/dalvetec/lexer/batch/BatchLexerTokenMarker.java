package ro.dalvetec.lexer.batch;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for Windows batch files.
 */
public class BatchLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public BatchLexerTokenMarker() {
    super(new KeywordLexer("Batch", "REM ", null, null, "\"", "%", "echo", "set", "if", "else", "goto", "call", "exit", "for", "do", "in", "not", "exist", "setlocal", "endlocal") { });
  }
}
