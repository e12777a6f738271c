package ro.dalvetec.lexer.dtd;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for DTD files.
 */
public class DTDLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public DTDLexerTokenMarker() {
    super(new KeywordLexer("DTD", null, "<!--", "-->", "\"'", "#%-.:", "ELEMENT", "ATTLIST", "ENTITY", "NOTATION", "#PCDATA", "#REQUIRED", "#IMPLIED", "#FIXED", "CDATA", "ID", "IDREF", "IDREFS", "NMTOKEN", "NMTOKENS", "EMPTY", "ANY", "SYSTEM", "PUBLIC", "INCLUDE", "IGNORE") { });
  }
}
