package ro.dalvetec.lexer.python;

import ro.dalvetec.lexer.KeywordLexer;

/**
 * Lexer for Python.
 */
public class PythonLexer extends KeywordLexer {

  /**
   * Creates the lexer.
   */
  public PythonLexer() {
    super("Python", "#", null, null, "\"'", "",
        "and", "as", "assert", "break", "class", "continue", "def", "del", "elif", "else", "except", "False", "finally", "for", "from", "global", "if", "import", "in", "is", "lambda", "None", "not", "or", "pass", "raise", "return", "True", "try", "while", "with", "yield");
  }
}
