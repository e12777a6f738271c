package ro.dalvetec.lexer.xhtml;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.activation.ActivationRule;
import ro.dalvetec.lexer.css.CSSLexer;
import ro.dalvetec.lexer.java.JavaLexer;
import ro.dalvetec.lexer.js.JSLexer;
import ro.dalvetec.lexer.json.JSONLexer;
import ro.dalvetec.lexer.php.PHPLexer;

/**
 * TokenMarker for editing XHTML files.
 *
 * 
 */
class WebXMLLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   * 
   * @param forHtmlLabelSupport If <code>true</code>, HTML empty elements can be written like &lt;img&gt;, 
   * &lt;br&gt;, etc.
   */
  public WebXMLLexerTokenMarker(boolean forHtmlLabelSupport) {
    // The same lexer and rule layout as the PHP marker, but the first XHTML lexer argument is
    // false and the second follows forHtmlLabelSupport. Arrays pair by index, so the duplicated
    // CSS and JS instances keep the element and attribute contexts on separate lexers, and the
    // Java lexer is driven by the JSP rule.
    super(
        /* Main */
        new XHTMLLexer(false, forHtmlLabelSupport),
        
        /* Other lexers for example Java, CSS, PHP, etc */
        new AbstractLexer[]{
            new CSSLexer(), 
            new CSSLexer(),
            new JSLexer(false, true), 
            new JSLexer(false, true),
            new JSONLexer(),
            new PHPLexer(),
            new JavaLexer(),
        },
        
        /* Activation rules for the lexers */
        new ActivationRule[]{
            new CSSActivationRule(), 
            new CSSInAttributeActivationRule(),
            new JSActivationRule(), 
            new JSAttrActivationRule(),
            new JSONActivationRule(),
            new PHPActivationRule(),
            new JSPActivationRule(),
        });
  }
}
