/*
 * Builds a token marker for XSL stylesheets on the XMLLexer. It adds a CSS lexer, a JavaScript
 * lexer and two XPath lexers, each placed beside an activation rule. The CSS and JS rules are
 * reused from the XHTML package.
 */
package ro.dalvetec.lexer.xsl;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.activation.ActivationRule;
import ro.dalvetec.lexer.css.CSSLexer;
import ro.dalvetec.lexer.js.JSLexer;
import ro.dalvetec.lexer.xhtml.CSSActivationRule;
import ro.dalvetec.lexer.xhtml.JSActivationRule;
import ro.dalvetec.lexer.xml.XMLLexer;
import ro.dalvetec.lexer.xqueryxpath.XQueryXPathLexer;

/**
 * TokenMarker for editing XSL stylesheets (Alternative lexer).
 *
 * 
 */
public class XSLLexerTokenMarker extends LexerTokenMarker{

  /**
   * Constructor.
   */
  public XSLLexerTokenMarker() {
    // JSLexer gets true as its first argument here, where the XHTML and Markdown markers pass
    // false. The two XQueryXPathLexer instances are separate. Index 2 goes with
    // XPathXSLActivationRule and index 3 with TextValueTemplatesActivationRule.
    super(
        new XMLLexer(), 
        
        new AbstractLexer[]{
            new CSSLexer(), 
            new JSLexer(true, true), 
            new XQueryXPathLexer(),
            new XQueryXPathLexer(),
        }, 
        
        new ActivationRule[]{
            new CSSActivationRule(),
            new JSActivationRule(),
            new XPathXSLActivationRule(),
            new TextValueTemplatesActivationRule(),
        });
  }
}
