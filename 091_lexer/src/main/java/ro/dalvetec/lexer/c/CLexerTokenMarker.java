package ro.dalvetec.lexer.c;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for C sources.
 */
public class CLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public CLexerTokenMarker() {
    super(new KeywordLexer("C", "//", "/*", "*/", "\"'", "#", "auto", "break", "case", "char", "const", "continue", "default", "do", "double", "else", "enum", "extern", "float", "for", "goto", "if", "int", "long", "register", "return", "short", "signed", "sizeof", "static", "struct", "switch", "typedef", "union", "unsigned", "void", "volatile", "while", "#include", "#define", "#ifdef", "#ifndef", "#endif") { });
  }
}
