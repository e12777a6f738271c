package ro.dalvetec.lexer.js;

import ro.dalvetec.lexer.KeywordLexer;

/**
 * Lexer for JavaScript.
 */
public class JSLexer extends KeywordLexer {

  /**
   * Creates the lexer.
   *
   * @param inHtml <code>true</code> when the script is embedded in markup.
   * @param jsx <code>true</code> to accept markup in scripts.
   */
  public JSLexer(boolean inHtml, boolean jsx) {
    super("JavaScript", "//", "/*", "*/", "\"'`", "$",
        "var", "let", "const", "function", "return", "if", "else", "for", "while", "do", "switch", "case", "break", "continue", "new", "this", "typeof", "instanceof", "true", "false", "null", "undefined", "class", "extends", "import", "export", "try", "catch", "finally", "throw");
  }
}
