/*
 * Builds a token marker for Markdown. MDLexer is the main lexer. Five embedded-language lexers
 * (JavaScript, XML, Java, Python and CSS) are passed with five activation rules, listed in the
 * same order.
 */
package ro.dalvetec.lexer.md;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.activation.ActivationRule;
import ro.dalvetec.lexer.css.CSSLexer;
import ro.dalvetec.lexer.java.JavaLexer;
import ro.dalvetec.lexer.js.JSLexer;
import ro.dalvetec.lexer.python.PythonLexer;
import ro.dalvetec.lexer.xml.XMLLexer;

/**
 * TokenMarker for editing Markdown files.
 *
 * 
 */
public class MDLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public MDLexerTokenMarker() {
    // Keep both arrays the same length and in the same order when adding a language. For example,
    // PythonLexer and PYActivationRule both sit at index 3.
    super(new MDLexer(), 
        new AbstractLexer[] {
          new JSLexer(false, true),
          new XMLLexer(),
          new JavaLexer(),
          new PythonLexer(),
          new CSSLexer()
        },
        new ActivationRule[] {
            new JSActivationRule(),
            new XMLActivationRule(),
            new JavaActivationRule(),
            new PYActivationRule(),
            new CSSActivationRule()
        });
  }
}
