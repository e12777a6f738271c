package ro.dalvetec.lexer.json;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for JSON Schema files.
 */
public class JSONSchemaLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public JSONSchemaLexerTokenMarker() {
    super(new KeywordLexer("JSON Schema", null, null, null, "\"", "", "true", "false", "null") { });
  }
}
