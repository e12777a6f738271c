package ro.dalvetec.lexer.cpp;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for C++ sources.
 */
public class CPPLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public CPPLexerTokenMarker() {
    super(new KeywordLexer("C++", "//", "/*", "*/", "\"'", "#", "auto", "bool", "break", "case", "catch", "char", "class", "const", "continue", "default", "delete", "do", "double", "else", "enum", "false", "float", "for", "if", "int", "long", "namespace", "new", "private", "protected", "public", "return", "short", "static", "struct", "switch", "template", "this", "throw", "true", "try", "typedef", "using", "virtual", "void", "while", "#include", "#define") { });
  }
}
