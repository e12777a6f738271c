package ro.dalvetec.lexer.powershell;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for PowerShell scripts.
 */
public class PowerShellLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public PowerShellLexerTokenMarker() {
    super(new KeywordLexer("PowerShell", "#", "<#", "#>", "\"'", "-", "function", "param", "if", "elseif", "else", "foreach", "for", "while", "do", "switch", "return", "try", "catch", "finally", "throw", "begin", "process", "end") { });
  }
}
