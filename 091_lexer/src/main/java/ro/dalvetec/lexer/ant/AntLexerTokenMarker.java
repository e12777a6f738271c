/*
 * Builds a token marker for Ant scripts. It uses the XMLLexer as the main lexer and adds one Ant
 * property lexer, paired with one activation rule.
 */
package ro.dalvetec.lexer.ant;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.activation.ActivationRule;
import ro.dalvetec.lexer.xml.XMLLexer;

/**
 * TokenMarker for the Ant script editing.
 *
 * 
 */
public class AntLexerTokenMarker extends LexerTokenMarker{

  /**
   * Constructor.
   */
  public AntLexerTokenMarker() {
    // Both arrays hold a single element, so the property lexer and its rule share index 0.
    super(new XMLLexer(), new AbstractLexer[]{new AntPropertyLexer()}, new ActivationRule[]{new AntPropertiesActivationRule()});
  }
}
