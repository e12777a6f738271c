package ro.dalvetec.lexer.css;

import ro.dalvetec.lexer.KeywordLexer;

/**
 * Lexer for CSS.
 */
public class CSSLexer extends KeywordLexer {

  /**
   * Creates the lexer.
   */
  public CSSLexer() {
    super("CSS", null, "/*", "*/", "\"'", "-#.",
        "important", "media", "import", "charset", "font-face", "page", "supports", "keyframes", "namespace");
  }
}
