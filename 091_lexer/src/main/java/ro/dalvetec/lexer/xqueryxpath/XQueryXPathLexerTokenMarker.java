package ro.dalvetec.lexer.xqueryxpath;

import ro.dalvetec.lexer.LexerTokenMarker;

/**
 * TokenMarker for XQuery and XPath.
 */
public class XQueryXPathLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public XQueryXPathLexerTokenMarker() {
    super(new XQueryXPathLexer());
  }
}
