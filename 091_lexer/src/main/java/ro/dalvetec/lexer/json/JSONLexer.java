package ro.dalvetec.lexer.json;

import ro.dalvetec.lexer.KeywordLexer;

/**
 * Lexer for JSON.
 */
public class JSONLexer extends KeywordLexer {

  /**
   * Creates the lexer.
   */
  public JSONLexer() {
    super("JSON", null, null, null, "\"", "",
        "true", "false", "null");
  }
}
