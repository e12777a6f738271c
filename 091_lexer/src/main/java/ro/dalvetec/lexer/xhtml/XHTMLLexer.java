package ro.dalvetec.lexer.xhtml;

import ro.dalvetec.lexer.xml.XMLLexer;

/**
 * Lexer for HTML and XHTML: the XML lexer under the HTML name.
 */
public class XHTMLLexer extends XMLLexer {

  /**
   * @param php <code>true</code> when the page may hold PHP.
   * @param forHtmlLabelSupport <code>true</code> when lexing HTML labels.
   */
  public XHTMLLexer(boolean php, boolean forHtmlLabelSupport) {
    // The markup is lexed the same way in every case; embedded languages come from the rules.
  }

  @Override
  public String getName() {
    return "HTML";
  }
}
