package ro.dalvetec.lexer.json;

import ro.dalvetec.lexer.LexerTokenMarker;

/**
 * TokenMarker for JSON Schema files.
 */
public class JSONSchemaLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public JSONSchemaLexerTokenMarker() {
    super(new JSONLexer("JSON Schema", false));
  }
}
