package ro.dalvetec.lexer.rnc;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for RELAX NG compact syntax schemas.
 */
public class RNCLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public RNCLexerTokenMarker() {
    super(new KeywordLexer("RNC", "#", null, null, "\"'", "-.:", "element", "attribute", "namespace", "default", "datatypes", "grammar", "start", "include", "div", "empty", "text", "notAllowed", "mixed", "list", "parent", "external", "inherit", "string", "token") { });
  }
}
