package ro.dalvetec.lexer.xhtml;

/**
 * TokenMarker for HTML files.
 */
public class HTMLLexerTokenMarker extends WebXMLLexerTokenMarker {

  /**
   * Constructor.
   */
  public HTMLLexerTokenMarker() {
    super(false);
  }
}
