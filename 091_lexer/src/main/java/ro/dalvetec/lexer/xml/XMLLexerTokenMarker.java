package ro.dalvetec.lexer.xml;

import ro.dalvetec.lexer.LexerTokenMarker;

/**
 * TokenMarker for editing XML files (Alternative lexer).
 *
 * 
 */
public class XMLLexerTokenMarker extends LexerTokenMarker{

  /**
   * Constructor.
   */
  public XMLLexerTokenMarker() {
    // There are no secondary lexers or activation rules, so only XML highlighting applies.
    super(new XMLLexer());
  }
}
