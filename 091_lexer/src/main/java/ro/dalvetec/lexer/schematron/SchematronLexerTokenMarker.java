/*
 * Builds a token marker for Schematron on top of the XMLLexer. XPath lexing is tied to two
 * activation rules: one from this package and one reused from the XSL package.
 */
package ro.dalvetec.lexer.schematron;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.activation.ActivationRule;
import ro.dalvetec.lexer.xml.XMLLexer;
import ro.dalvetec.lexer.xqueryxpath.XQueryXPathLexer;
import ro.dalvetec.lexer.xsl.XPathXSLActivationRule;

/**
 * TokenMarker for editing Schematron files.
 */
public class SchematronLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public SchematronLexerTokenMarker() {
    // Two separate XQueryXPathLexer instances are created rather than one shared instance. Each
    // sits at the same index as one of the two rules.
    super(
        new XMLLexer(), 
        new AbstractLexer[] {new XQueryXPathLexer(), new XQueryXPathLexer()},
        new ActivationRule[] {new XPathSchematronActivationRule(), new XPathXSLActivationRule()});
  }
}
