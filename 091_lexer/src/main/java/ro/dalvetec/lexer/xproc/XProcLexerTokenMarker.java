/*
 * Builds a token marker for XProc. The main XMLLexer handles the markup, and an XQueryXPathLexer
 * is paired with an XProc-specific activation rule.
 */
package ro.dalvetec.lexer.xproc;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.activation.ActivationRule;
import ro.dalvetec.lexer.xml.XMLLexer;
import ro.dalvetec.lexer.xqueryxpath.XQueryXPathLexer;

/**
 * TokenMarker for editing XProc files (Alternative lexer).
 *
 * 
 */
public class XProcLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public XProcLexerTokenMarker() {
    // The only secondary lexer and its rule share index 0 of their arrays, so the two arrays must
    // keep the same length.
    super(
        new XMLLexer(), 
        new AbstractLexer[] {new XQueryXPathLexer()},
        new ActivationRule[] {new XPathXProcActivationRule()});
  }
}
