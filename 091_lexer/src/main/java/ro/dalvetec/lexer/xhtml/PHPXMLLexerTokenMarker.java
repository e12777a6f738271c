/*
 * Builds a token marker for PHP pages with an XHTMLLexer as the main lexer. Seven embedded lexers
 * for CSS, JavaScript, JSON, PHP and Java come with seven activation rules in matching positions.
 * The lexer and rule lists are the same as in WebXMLLexerTokenMarker, and only the main lexer's
 * arguments differ.
 */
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
 * TokenMarker for editing PHP files.
 *
 * 
 */
public class PHPXMLLexerTokenMarker extends LexerTokenMarker {

  /**
   * Enforce PHP highlighting always on.
   */
  public PHPXMLLexerTokenMarker() {
    // WebXMLLexerTokenMarker fills the second XHTMLLexer argument from its forHtmlLabelSupport
    // flag, while this class fixes it to false. CSS and JS each get two instances. Index 1 pairs
    // CSSLexer with CSSInAttributeActivationRule, index 3 pairs JSLexer with JSAttrActivationRule,
    // and JavaLexer at index 6 sits beside JSPActivationRule.
    super(
        /* Main */
        new XHTMLLexer(true, false),
        
        /* Other lexers for example Java, CSS, etc */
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
