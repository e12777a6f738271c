package ro.dalvetec.lexer.xhtml;

/**
 * TokenMarker for XHTML files.
 */
public class XHTMLLexerTokenMarker extends WebXMLLexerTokenMarker {

  /**
   * Constructor.
   */
  public XHTMLLexerTokenMarker() {
    super(false);
  }
}
