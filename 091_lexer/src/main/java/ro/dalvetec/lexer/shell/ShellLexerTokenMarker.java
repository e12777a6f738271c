package ro.dalvetec.lexer.shell;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for shell scripts.
 */
public class ShellLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public ShellLexerTokenMarker() {
    super(new KeywordLexer("Shell", "#", null, null, "\"'`", "", "if", "then", "else", "elif", "fi", "for", "while", "do", "done", "case", "esac", "in", "function", "return", "export", "local", "echo") { });
  }
}
