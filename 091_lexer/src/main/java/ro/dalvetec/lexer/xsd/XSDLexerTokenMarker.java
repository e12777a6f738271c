/*
 * Builds a token marker for XSD schemas. The main XMLLexer handles the markup, and one
 * XQueryXPathLexer is paired with an XSD-specific activation rule.
 */
package ro.dalvetec.lexer.xsd;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.activation.ActivationRule;
import ro.dalvetec.lexer.xml.XMLLexer;
import ro.dalvetec.lexer.xqueryxpath.XQueryXPathLexer;

/**
 * TokenMarker for editing XSD files (Alternative lexer).
 *
 * 
 */
public class XSDLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public XSDLexerTokenMarker() {
    // This has the same shape as the XProc marker. Only the activation rule class differs, placed
    // at index 0 beside the XPath lexer.
    super(new XMLLexer(), 
        new AbstractLexer[] { new XQueryXPathLexer() },
        new ActivationRule[] { new XPathXSDActivationRule() });
  }
}
