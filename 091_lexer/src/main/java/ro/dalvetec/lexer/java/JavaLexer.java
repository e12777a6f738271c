package ro.dalvetec.lexer.java;

import ro.dalvetec.lexer.KeywordLexer;

/**
 * Lexer for Java.
 */
public class JavaLexer extends KeywordLexer {

  /**
   * Creates the lexer.
   */
  public JavaLexer() {
    super("Java", "//", "/*", "*/", "\"'", "",
        "abstract", "boolean", "break", "byte", "case", "catch", "char", "class", "continue", "default", "do", "double", "else", "extends", "final", "finally", "float", "for", "if", "implements", "import", "instanceof", "int", "interface", "long", "new", "null", "package", "private", "protected", "public", "return", "short", "static", "super", "switch", "this", "throw", "throws", "try", "void", "while", "true", "false");
  }
}
