package ro.dalvetec.lexer.php;

import ro.dalvetec.lexer.KeywordLexer;

/**
 * Lexer for PHP.
 */
public class PHPLexer extends KeywordLexer {

  /**
   * Creates the lexer.
   */
  public PHPLexer() {
    super("PHP", "//", "/*", "*/", "\"'", "",
        "echo", "function", "return", "if", "else", "elseif", "foreach", "for", "while", "as", "class", "new", "public", "private", "protected", "static", "array", "null", "true", "false", "include", "require", "namespace", "use");
  }
}
