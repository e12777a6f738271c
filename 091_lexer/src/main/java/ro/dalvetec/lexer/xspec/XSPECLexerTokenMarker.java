/*
 * Builds a token marker for XSpec files. The main XMLLexer handles the markup, and one
 * XQueryXPathLexer is paired with an XSpec-specific activation rule.
 */
package ro.dalvetec.lexer.xspec;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.activation.ActivationRule;
import ro.dalvetec.lexer.xml.XMLLexer;
import ro.dalvetec.lexer.xqueryxpath.XQueryXPathLexer;

/**
 * TokenMarker for editing XSPec files.
 * 
 */
public class XSPECLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public XSPECLexerTokenMarker() {
    // There is one secondary lexer and one rule, both at index 0. Any lexer added here needs a
    // rule at the same position.
    super(
        new XMLLexer(), 
        new AbstractLexer[]{new XQueryXPathLexer()},
        new ActivationRule[]{new XPathXSPECActivationRule()});
  }
}
